/*
 * Tests the colour-light activity: at start its window keeps the screen on and is fullscreen,
 * toggleButton1 switches window brightness, the colour and image buttons replace the background of
 * bg, and only the back key finishes it.
 */
package zenbelor.dokter.hape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LampuWarnaTest {

    private LampuWarna activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LampuWarna.class).setup().get();
    }

    @Test
    public void toggleSetsTheWindowBrightness() {
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // Masks just these two bits, so other window flags do not affect the check.
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(flags, window.flags & flags);

        activity.findViewById(R.id.toggleButton1).performClick();
        // The first click gives full brightness and the second gives 0.1, so the toggle starts in
        // its off state.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        activity.findViewById(R.id.toggleButton1).performClick();
        assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void buttonsFillTheBackground() {
        activity.findViewById(R.id.btnCyan).performClick();
        // Colour buttons set a ColorDrawable, while image buttons set a drawable checked through
        // the resource id the shadow recorded.
        assertEquals(Color.CYAN, ((ColorDrawable) activity.bg.getBackground()).getColor());

        activity.findViewById(R.id.img7).performClick();
        assertEquals(R.drawable.image7, shadowOf(activity.bg.getBackground()).getCreatedFromResId());
    }

    @Test
    public void onlyBackCloses() {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
