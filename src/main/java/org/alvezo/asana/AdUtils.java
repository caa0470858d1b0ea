/*
 * A static switch for the banner ad that answers true whatever the context.
 */
package org.alvezo.asana;

import android.content.Context;

public class AdUtils {
    private AdUtils() {
    }

    /**
     * Whether the task details show the banner ad; they always do.
     */
    public static boolean isShowBannerAd(Context context) {
        return true;
    }
}
