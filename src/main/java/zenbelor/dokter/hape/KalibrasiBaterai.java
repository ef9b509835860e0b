/*
 * Runs a three-step battery calibration screen driven by the system's battery broadcasts. A
 * receiver registered in initUI copies level, health, status, plug type and temperature into
 * fields, and setLogMessage then redraws the log view for the step held in nCurrentStep. A click
 * on the log view at step 0 moves to step 1, where the user charges to full. Releasing the
 * calibrate image at step 1 moves to step 2 two seconds later with a toast and a chime, and step 2
 * waits for discharging and reports completion below 10%. The receiver is unregistered before the
 * views are rebuilt and on destroy, and the sound player is released on pause and on destroy.
 */
package zenbelor.dokter.hape;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * The activity is its own touch listener for the calibrate image and its own click listener for
 * the log view, so both callbacks branch on the view id.
 */
public class KalibrasiBaterai extends Activity implements View.OnTouchListener,
        View.OnClickListener {

    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Percentage from 0 to 100 taken from the last broadcast; it starts at 0 and keeps its
     * previous value when a broadcast has no valid level or scale.
     */
    private int batteryLevel;
    private ImageView imgCalibrate;
    /**
     * Null until initUI first runs; initUI unregisters any earlier instance before replacing it,
     * so only one receiver is registered at a time.
     */
    private BroadcastReceiver batteryBroadcastReceiver = null;
    /**
     * Calibration step: 0 shows the status and waits for a click on the log, 1 is charging to
     * full, 2 is discharging, and any other value blanks the log.
     */
    private int nCurrentStep;

    /**
     * These hold the last values from the battery broadcast. The zero defaults map to the unknown
     * or fallback labels until the first broadcast arrives.
     */
    protected volatile int g_health = 0;
    protected volatile int g_plugtype = 0;
    protected volatile int g_status = 0;
    /**
     * Degrees Celsius; the broadcast reports tenths of a degree, so 315 becomes 31.5.
     */
    protected volatile float g_tempe = 0;
    private PendingIntent pintent;
    private Intent intent;
    private Typeface myTypeface;
    private TextView txtLog;

    /**
     * The current alert player, or null when nothing is playing; playDingSound and stopDingSound
     * keep at most one alive.
     */
    private MediaPlayer mPlayer = null;
    private Thread mThread = null;
    private volatile boolean mbThreadStop = false;


    private void airpushInit() {
        Thread aThread = new Thread() {
            @Override
            public void run() {
                boolean bInitialized = false;
                while (!bInitialized) {
                    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connManager.getActiveNetworkInfo();

                    if (null != info) {
                        if (info.isConnected()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            bInitialized = true;
                        }
                    }

                    try {
                        Thread.sleep(5000);          // 5 second delay
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        aThread.setName("CalibratorThread");
        aThread.start();

    }

    /**
     * Back closes the screen; every other key, such as volume, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bringToFront() {
        Intent notificationIntent = new Intent(this, KalibrasiBaterai.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(notificationIntent);
    }

    /**
     * Builds the four-line status block shown at step 0. For example, health GOOD, status
     * CHARGING, plug USB and 31.5 give Baik, Mengisi, USB and 31.5 °C, each on its own labelled
     * line. Any health value that is not listed, including the initial 0, falls to the default
     * label, and String.format uses the default locale, so the decimal separator may be a comma.
     */
    private String generateStatusText() {
        StringBuilder sb = new StringBuilder();
        sb.append("Kondisi: ");
        switch (g_health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                sb.append("Baik");
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                sb.append("Panas Berlebih!");
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                sb.append("Rusak");
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                sb.append("Kelebihan Tegangan!");
                break;
            default:
                sb.append("Kerusakan Tidak Dikenal!");
        }
        sb.append("\n");
        sb.append("Status: ");
        sb.append(statusToString(g_status));
        sb.append("\nPlug Tipe: ");
        sb.append(plugTypeToString(g_plugtype));
        sb.append("\nTemperatur: ");
        sb.append(String.format("%.1f \u00b0C", g_tempe));
        return sb.toString();
    }

    private String healthToString(int health) {
        String res = "-";
        if (health == BatteryManager.BATTERY_HEALTH_DEAD)
            res = "Rusak";
        else if (health == BatteryManager.BATTERY_HEALTH_GOOD)
            res = "Baik";
        else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            res = "Kelebihan Tegangan!";
        else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
            res = "Panas Berlebih!";
        else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            res = "Kerusakan Tidak Dikenal!";
        return res;
    }

    /**
     * Binds the views of the current layout and registers the battery receiver again. It runs from
     * onCreate and after every configuration change, because setContentView replaces the views
     * that the fields point at.
     */
    private void initUI() {

        imgCalibrate = findViewById(R.id.imgCalibrate);
        imgCalibrate.setOnTouchListener(this);

        txtLog = findViewById(R.id.logWindow);
        txtLog.setOnClickListener(this);
        txtLog.setTypeface(myTypeface);

        // Listen for battery state changes
        if (batteryBroadcastReceiver != null) {
            // Without this, the old receiver would stay registered and keep writing to views that
            // are no longer shown, and onDestroy unregisters only the latest one.
            unregisterReceiver(batteryBroadcastReceiver);
        }
        batteryBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When EXTRA_PRESENT is false, meaning no battery, the fields keep their old
                // values but the display is still redrawn.
                boolean mBatteryAvail = intent.getBooleanExtra(
                        BatteryManager.EXTRA_PRESENT, false);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (mBatteryAvail) {
                    // Guards the division: a missing level or scale (-1) or a zero scale keeps the
                    // previous percentage. Integer division rounds down, so level 45 with scale 50
                    // gives 90, and level 1 with scale 3 gives 33.
                    if (level >= 0 && scale > 0) {
                        batteryLevel = (level * 100) / scale;
                    }
                    g_health = health;
                    g_status = status;
                    g_plugtype = plugged;
                    g_tempe = temperature / 10.0f;
                    setLogMessage();
                } else {
                    setLogMessage();
                }

            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the log fills without waiting for a change.
        registerReceiver(batteryBroadcastReceiver, batteryLevelFilter);
    }

    /**
     * Android calls this instead of recreating the activity only for the changes the activity is
     * declared to handle. nCurrentStep survives, and registering again makes the sticky broadcast
     * redraw the new log view for that step.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.dbactivity_main);
        initUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StartAppSDK.init(this, "203022101", true);
        setContentView(R.layout.dbactivity_main);

        startAppAd.loadAd();

        // The typeface must exist before initUI applies it to the log view.
        myTypeface = Typeface.createFromAsset(getAssets(), "vrinda.ttf");

        initUI();

        SharedPreferences prefs = getSharedPreferences("firstTime", MODE_PRIVATE);
        // commit writes synchronously and blocks until the value is stored.
        prefs.edit().putBoolean("showDialog", false).commit();

        // Starts at step 0; the receiver's first call then draws the step-0 status text.
        nCurrentStep = 0;
        setProcStatus(0);

    }

    /**
     * Releases the sound player and unregisters the receiver last registered by initUI, so neither
     * outlives the activity.
     */
    @Override
    public void onDestroy() {
        stopDingSound();
        unregisterReceiver(batteryBroadcastReceiver);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any alert sound as soon as the screen leaves the foreground.
        stopDingSound();
    }


    /**
     * Stops and releases any current sound first, so only one clip plays at a time. loop controls
     * whether it repeats.
     */
    private void playDingSound(boolean loop) {
        stopDingSound();
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly.
        mPlayer = MediaPlayer.create(this, R.raw.alertsound);
        mPlayer.setLooping(loop);
        mPlayer.start();
    }

    /**
     * Only USB and AC get a label; any other value, such as 0 for unplugged or the -1 default,
     * shows a dash.
     */
    private String plugTypeToString(int type) {
        if (type == BatteryManager.BATTERY_PLUGGED_USB)
            return "USB";
        else if (type == BatteryManager.BATTERY_PLUGGED_AC)
            return "AC";
        return "-";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Redraws the log view for the current step from the fields the receiver fills. It is called
     * on every battery broadcast and after each step change.
     */
    private void setLogMessage() {
        if (nCurrentStep == 0) {
            String msg = generateStatusText();
            String text = msg +
                    "\n\nAnda perlu mengisi baterai sampai 100% dahulu. Klik untuk mulai!";
            txtLog.setText(text);
        } else if (nCurrentStep == 1) {
            // Step 1 shows a charging or idle battery background with the percentage.
            if (g_status == BatteryManager.BATTERY_STATUS_CHARGING) {
                txtLog.setBackgroundResource(R.drawable.batteryloading);
            } else {
                txtLog.setBackgroundResource(R.drawable.batteryidle);
            }
            // This text styling is never reset, so it stays after a step change.
            txtLog.setTextSize(32.0f);
            txtLog.setTextScaleX(1.2f);
            txtLog.setTextColor(Color.WHITE);
            txtLog.setGravity(Gravity.BOTTOM);
            // From 99% on, the battery counts as full and the user is prompted to press the
            // calibrate image; 98 shows 98%, while 99 shows the full message.
            if (batteryLevel < 99) {
                txtLog.setText(String.format("%d%%", batteryLevel));
            } else {
                txtLog.setBackgroundResource(R.drawable.batterynone);
                txtLog.setText("Terisi penuh. tekan KALIBRASI\n" + String.format("%d%%", batteryLevel));
            }
        } else if (nCurrentStep == 2) {
            // Step 2 waits for the charger to be removed: any status other than DISCHARGING,
            // including FULL or NOT_CHARGING, asks the user to unplug.
            if (g_status != BatteryManager.BATTERY_STATUS_DISCHARGING) {
                txtLog.setBackgroundResource(R.drawable.batteryloading);
                txtLog.setText("Cabut Pengisian");
            } else {
                txtLog.setBackgroundResource(R.drawable.batteryidle);
                txtLog.setTextSize(32.0f);
                txtLog.setTextScaleX(1.2f);
                txtLog.setTextColor(Color.WHITE);
                txtLog.setGravity(Gravity.BOTTOM);
                // Below 10% the discharge counts as done: 9 shows the finished message, while 10
                // still shows 10%.
                if (batteryLevel < 10) {
                    txtLog.setText("Terselesaikan.\nTutup aplikasi.");
                } else {
                    txtLog.setText(String.format("%d%%", batteryLevel));
                }
            }
        } else {
            txtLog.setText("");
        }
    }

    /**
     * Only sets the step; callers call setLogMessage afterwards to show it.
     */
    private void setProcStatus(int status) {
        nCurrentStep = status;
    }

    /**
     * Maps the four named statuses; UNKNOWN and the initial 0 show a question mark.
     */
    private String statusToString(int status) {
        String res = "?";
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            res = "Mengisi";
        else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
            res = "Pengisian Dilepas";
        else if (status == BatteryManager.BATTERY_STATUS_FULL)
            res = "Penuh";
        else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            res = "Tidak Mengisi";
        return res;
    }

    /**
     * Does nothing when there is no player. release frees the native player, and clearing the
     * field lets later calls skip it.
     */
    private void stopDingSound() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.imgCalibrate) {
            ImageView v = (ImageView) view;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Greys the image while it is pressed; SRC_ATOP tints only its opaque pixels.
                v.setColorFilter(Color.argb(160, 158, 158, 158), PorterDuff.Mode.SRC_ATOP);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                v.setColorFilter(null);

                // Only step 1 advances, to step 2 two seconds later, without blocking the UI thread.
                // A tap at step 0 does nothing, and a tap at step 2 only shows a reminder.
                if (nCurrentStep == 1) {
                    // Silences any chime from an earlier step before the delay starts.
                    stopDingSound();
                    // The runnable runs on the UI thread after 2000 ms. A second release while the
                    // step is still 1 queues another run, and each run shows the toast and plays
                    // the chime.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(KalibrasiBaterai.this, "Baterai telah dikalibrasi!",
                                    Toast.LENGTH_LONG).show();
                            playDingSound(false);
                            setProcStatus(2);
                            setLogMessage();
                        }
                    }, 2000);
                } else if (nCurrentStep == 2) {
                    Toast.makeText(this, "Baterai sudah dikalibrasi.\nUlangi tindakan dalam 1bulan.",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // MOVE and other actions go unhandled.
                return false;
            }
            // Consuming DOWN is what makes the view deliver the matching UP to this listener.
            return true;
        }
        // Touches on other views fall through unhandled.
        return false;
    }


    @Override
    public void onClick(View view) {
        // Only a click on the log window at step 0 starts the charging step; clicks at any later
        // step are ignored.
        if (view.getId() == R.id.logWindow && nCurrentStep == 0) {
            setProcStatus(1);
            setLogMessage();
        }
    }
}
