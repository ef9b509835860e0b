/*
 * Tests the battery calibration activity by posting sticky ACTION_BATTERY_CHANGED broadcasts and
 * reading back the text of logWindow. setUp gives the media player shadow the alert sound's length
 * and sends a charging broadcast before the activity is built, so the activity starts with that
 * battery state already held. Each test then clicks the log window or taps imgCalibrate. It idles
 * the main looper so the receiver and any delayed work have run before anything is asserted.
 */
package zenbelor.dokter.hape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class KalibrasiBateraiTest {

    private ActivityController<KalibrasiBaterai> controller;
    private KalibrasiBaterai activity;

    @Before
    public void setUp() {
        // The device's media player is the host's part: give it the ding's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.alertsound),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // Level 80 of scale 100 on USB with overheat and 315, which the first test expects as
        // "31.5 °C". It is sent before buildActivity so the sticky intent already exists when the
        // activity registers for it.
        battery(true, 80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, 315);
        controller = Robolectric.buildActivity(KalibrasiBaterai.class).setup();
        activity = controller.get();
    }

    /**
     * Scale is always 100, so level is the percent the activity prints.
     */
    private void battery(boolean present, int level, int status, int plugged, int health, int temperature) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, present)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        // Without draining the main looper, the broadcast stays queued and log() would still read
        // the old text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void discharging(int level) {
        // A plugged value of 0 means no charger, with good health and a temperature of 250, that
        // is 25.0 °C.
        battery(true, level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD, 250);
    }

    private String log() {
        return ((TextView) activity.findViewById(R.id.logWindow)).getText().toString();
    }

    private void tapCalibrate() {
        // Sends a raw DOWN then UP at (0,0) through the view's touch path, unlike performClick,
        // which calls the click listener directly.
        activity.findViewById(R.id.imgCalibrate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.findViewById(R.id.imgCalibrate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void showsBatteryStatusAndKeepsItWhenNoBatteryIsPresent() {
        // Overheat, charging, USB and 315 from setUp give these four lines, followed by the prompt
        // to charge to 100%.
        String status = "Kondisi: Panas Berlebih!\nStatus: Mengisi\nPlug Tipe: USB\nTemperatur: 31.5 \u00b0C"
                + "\n\nAnda perlu mengisi baterai sampai 100% dahulu. Klik untuk mulai!";
        assertEquals(status, log());

        // Every field differs here but present is false, and the unchanged text shows that such an
        // update is ignored.
        battery(false, 10, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_DEAD, 400);
        assertEquals(status, log());
    }

    @Test
    public void calibratesThroughItsSteps() {
        activity.findViewById(R.id.logWindow).performClick();
        // The first click starts the steps, and the log then shows only the current level.
        assertEquals("80%", log());
        // Status FULL at level 99 already gives the full-charge message.
        battery(true, 99, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, 300);
        assertEquals("Terisi penuh. tekan KALIBRASI\n99%", log());

        tapCalibrate();
        // Two seconds of looper time let the delayed work started by the tap finish before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Baterai telah dikalibrasi!", ShadowToast.getTextOfLatestToast());
        assertEquals("Cabut Pengisian", log());
        discharging(50);
        assertEquals("50%", log());
        // At 50% the level is only echoed, while 9% ends the run.
        discharging(9);
        assertEquals("Terselesaikan.\nTutup aplikasi.", log());

        tapCalibrate();
        // A second tap after finishing gives the "already calibrated" toast instead of starting
        // over.
        assertEquals("Baterai sudah dikalibrasi.\nUlangi tindakan dalam 1bulan.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapBeforeChargingDoesNothingAndBackCloses() {
        String status = log();
        tapCalibrate();
        // No toast and an unchanged log show that a tap is ignored while the charge step has not
        // been reached.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(status, log());

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheStep() {
        activity.findViewById(R.id.logWindow).performClick();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // assertSame shows that the activity was not recreated for the rotation, so its step and
        // text survive.
        assertSame(activity, controller.get());
        assertEquals("80%", log());
    }
}
