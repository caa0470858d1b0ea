/*
 * The example start (README: mvn test -Dtest=StartApp). It does the host's part for the app under
 * Robolectric, which stands in for a device, and no more: it starts the API stand-in, stores an
 * API key and the stand-in's address, launches MainActivity, runs the requests the app starts,
 * then prints what the screen shows and saves a picture of it as target/start.png.
 */
package org.alvezo.asana;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        startServer(KEY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        sync();

        // Lays the screen out as a device would, lets the drawer finish opening and the rows load
        // their projects and tags.
        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        for (int pass = 0; pass < 2; pass++) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, width, height);
            // Under Robolectric's paused looper, delayed main-thread work waits until the test
            // moves the clock, so idleFor advances it one second to run what a device would have
            // run by itself in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sync();
        }
        print("Workspaces in the action bar", find(screen, Spinner.class));
        print("Drawer", (AdapterView<?>) activity.findViewById(R.id.left_drawer));
        print("Tasks", (AdapterView<?>) activity.findViewById(android.R.id.list));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved as target/start.png");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints the texts of each row of a list, a row's texts on one line.
     */
    private static void print(String title, AdapterView<?> list) {
        System.out.println(title + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder line = new StringBuilder("  ");
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            texts(row != null ? row : list.getAdapter().getView(i, null, list), line);
            System.out.println(line);
        }
    }

    private static void texts(View view, StringBuilder line) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            line.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
