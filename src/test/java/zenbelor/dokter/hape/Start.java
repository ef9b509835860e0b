/*
 * Runs as one JUnit test only to borrow Robolectric's manifest, resources and native rendering.
 * All battery extras go into one sticky intent before any activity is built, so every launched
 * screen reads the same state. Each entry is then built, idled, walked for its texts and drawn,
 * one after another in the same application.
 */
package zenbelor.dokter.hape;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric plays the device, and this does the launcher's part in it.
 * It sends the sticky battery broadcast a device would hold (extras level, scale, status,
 * plugged, health and temperature from -D on the command line), starts each MAIN/LAUNCHER entry
 * of the manifest (or only the one named by -Dactivity), prints the texts its screen shows and
 * writes a PNG of its window to target/. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
        // These keys are the string values of BatteryManager's EXTRA constants. An unset property
        // leaves its extra out, and a value that is not an integer makes getInteger return null,
        // so intValue throws.
        for (String extra : new String[] {"level", "scale", "status", "plugged", "health", "temperature"}) {
            if (System.getProperty(extra) != null) {
                battery.putExtra(extra, Integer.getInteger(extra).intValue());
            }
        }
        context.sendStickyBroadcast(battery);

        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        String only = System.getProperty("activity");
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            String name = entry.activityInfo.name;
            // The text after the last dot is used both for matching -Dactivity and for naming the
            // PNG.
            String simpleName = name.substring(name.lastIndexOf('.') + 1);
            // With no -Dactivity set, every launcher entry is run.
            if (only != null && !only.equals(simpleName)) {
                continue;
            }
            // The launcher intent is copied with the class name set, so the activity sees it as
            // its starting intent. asSubclass throws if the entry is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    new Intent(launcher).setClassName(context, name)).setup().get();
            // Runs work the activity posted during setup, so the texts and drawing show the
            // settled screen.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + entry.loadLabel(pm) + " (" + simpleName + ")");
            View window = activity.getWindow().getDecorView();
            printTexts(window);
            // The size comes from the laid-out decor view, and createBitmap throws if either side
            // is 0.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the stream cannot be opened if
            // target/ does not exist.
            try (FileOutputStream png = new FileOutputStream("target/" + simpleName + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("-> target/" + simpleName + ".png");
        }
    }

    /**
     * Walks the tree depth-first and prints each non-empty TextView, which includes buttons
     * because Button extends TextView.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
