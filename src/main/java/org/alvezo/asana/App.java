/*
 * Keeps process-wide state: the running Application instance, the signed-in user, and lazily built
 * Volley objects. onCreate stores the instance in sThis, which the static accessors read, so they
 * rely on it having run first. The image loader is built on the same request queue.
 */
package org.alvezo.asana;

import android.app.Application;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.alvezo.asana.model.User;
import org.alvezo.asana.service.Contract;
import org.alvezo.asana.util.BitmapLruCache;

public class App extends Application {

    public static final String DB_NAME = "asana-db";
    /**
     * When this preference holds a URL, requests to Contract.BASE_URL go there instead.
     */
    public static final String PREF_BASE_URL = "base_url";
    public static Handler sHandler = new Handler();
    private static RequestQueue sQueue;
    private static ImageLoader sImageLoader;
    private static App sThis;
    private User mMe;

    /**
     * Returns Contract.NO_AID until onCreate has run and setMe has been called.
     */
    public static long getMeAid() {
        return sThis != null && sThis.mMe != null ? sThis.mMe.getAid() : Contract.NO_AID;
    }

    public User getMe() {
        return mMe;
    }

    public void setMe(User me) {
        this.mMe = me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sThis = this;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (sQueue == null) {
            // Created once under the class lock; the rewriter below runs for every request, so a
            // change to PREF_BASE_URL applies to later requests without rebuilding the queue.
            sQueue = Volley.newRequestQueue(sThis, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    String baseUrl = PreferenceManager.getDefaultSharedPreferences(sThis)
                            .getString(PREF_BASE_URL, null);
                    // Only the leading BASE_URL is swapped: BASE_URL followed by a path becomes
                    // the preference value followed by that same path, while other URLs, or any
                    // URL while the preference is unset, pass unchanged.
                    return baseUrl != null && url.startsWith(Contract.BASE_URL)
                            ? baseUrl + url.substring(Contract.BASE_URL.length()) : url;
                }
            }));
        }
        return sQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            RequestQueue queue = getRequestQueue();
            ImageLoader.ImageCache cache = new BitmapLruCache();
            sImageLoader = new ImageLoader(queue, cache);
        }
        return sImageLoader;
    }

    public static App getContext() {
        return sThis;
    }
}
