package com.talsavel.duplicatecontacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.talsavel.duplicatecontacts.Activity.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import hoststub.Host;

/**
 * Starts the app the way Android would, inside Robolectric (its host here): registers the host
 * stand-ins, puts a few contacts in, starts the launcher activity, lets its timers and the
 * ad/consent stand-ins run, and follows the app from screen to screen while it moves on by itself.
 * Prints each screen's class and writes a PNG of it under target/screens.
 * Run: mvn -B test -Dtest=StartApp (after the build; see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Host.addContact("Ann Lee", "555-0100");
        Host.addContact("Ann Lee", "555 0100", "555-0199");
        Host.addContact("Bob Stone", "(555) 0142");
        Host.addContact("Bob Stone", "555-0177");
        Host.addContact("Cara Diaz", "555-0123");

        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        for (int n = 1; activity != null; n++) {
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            writePng(activity, png);
            System.out.println("Screen " + n + ": " + activity.getClass().getName() + " -> " + png.getPath());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void writePng(Activity activity, File file) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
