/*
 * Turns the screen into a full-screen light. Seven buttons fill the bg view with a solid color and
 * ten image buttons fill it with a drawable, while a toggle switches the window brightness between
 * full and a dim 0.1. onCreate sets this activity as the listener of every button, and onClick
 * tells the buttons apart by reference identity. The window stays awake and full screen while it
 * is shown, and brightness changes apply only to this window.
 */
package zenbelor.dokter.hape;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Implements both listener interfaces itself, so one onCheckedChanged serves the toggle and one
 * onClick serves all seventeen buttons.
 */
public class LampuWarna extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private StartAppAd startAppAd = new StartAppAd(this);
	ToggleButton _toggleButton;
	/**
	 * These fields hold the views found in onCreate. onClick compares the clicked view against
	 * them with ==, so each must be bound before any click arrives.
	 */
	ImageButton btnRed;
	ImageButton btnWhite;
	ImageButton btnBlue;
	ImageButton btnYellow;
	ImageButton btnGreen;
	ImageButton btnCyan;
	ImageButton btnMagenta;
	ImageButton img1;
	ImageButton img2;
	ImageButton img3;
	ImageButton img4;
	ImageButton img5;
	ImageButton img6;
	ImageButton img7;
	ImageButton img8;
	ImageButton img9;
	ImageButton img10;
	/**
	 * The surface whose background every button replaces; a color and a drawable overwrite each
	 * other.
	 */
	TextView bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		StartAppSDK.init(LampuWarna.this, "203022101", true);

		setContentView(R.layout.snttrmain);

		startAppAd.loadAd();

		_toggleButton = findViewById(R.id.toggleButton1);
		_toggleButton.setOnCheckedChangeListener(this);

		// Keeps the screen from sleeping and hides the status bar while this window is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Button(botones)
		btnRed = findViewById(R.id.btnRed);
		btnRed.setOnClickListener(this);

		btnWhite = findViewById(R.id.btnWhite);
		btnWhite.setOnClickListener(this);

		btnBlue = findViewById(R.id.btnBlue);
		btnBlue.setOnClickListener(this);

		btnYellow = findViewById(R.id.btnYellow);
		btnYellow.setOnClickListener(this);

		btnGreen = findViewById(R.id.btnGreen);
		btnGreen.setOnClickListener(this);

		btnCyan = findViewById(R.id.btnCyan);
		btnCyan.setOnClickListener(this);

		btnMagenta = findViewById(R.id.btnMagenta);
		btnMagenta.setOnClickListener(this);

		// The image buttons select the drawables image1 to image10, in the same order as their
		// numbers.
		img1 = findViewById(R.id.img1);
		img1.setOnClickListener(this);

		img2 = findViewById(R.id.img2);
		img2.setOnClickListener(this);

		img3 = findViewById(R.id.img3);
		img3.setOnClickListener(this);

		img4 = findViewById(R.id.img4);
		img4.setOnClickListener(this);

		img5 = findViewById(R.id.img5);
		img5.setOnClickListener(this);

		img6 = findViewById(R.id.img6);
		img6.setOnClickListener(this);

		img7 = findViewById(R.id.img7);
		img7.setOnClickListener(this);

		img8 = findViewById(R.id.img8);
		img8.setOnClickListener(this);

		img9 = findViewById(R.id.img9);
		img9.setOnClickListener(this);

		img10 = findViewById(R.id.img10);
		img10.setOnClickListener(this);

		bg = findViewById(R.id.bg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen; every other key, such as volume, gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checked sets BRIGHTNESS_OVERRIDE_FULL, which is 1.0, and unchecked sets a fixed dim 0.1
	 * rather than the system level. Until the toggle first changes, the window follows the system
	 * brightness. The attributes are fetched, changed and set again, because editing the returned
	 * object does not update the window by itself.
	 */
	@SuppressWarnings("deprecation")
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(lp);
		}

		else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 0.1f;
			getWindow().setAttributes(lp);

		}
	}

	/**
	 * Checks the clicked view against each field in turn; the first match wins, and an unknown
	 * view leaves the background unchanged.
	 */
	public void onClick(View v) {

		if (v == btnRed) {
			bg.setBackgroundColor(Color.RED);
		} else if (v == btnWhite) {
			bg.setBackgroundColor(Color.WHITE);
		} else if (v == btnBlue) {
			bg.setBackgroundColor(Color.BLUE);
		} else if (v == btnYellow) {
			bg.setBackgroundColor(Color.YELLOW);
		} else if (v == btnGreen) {
			bg.setBackgroundColor(Color.GREEN);
		} else if (v == btnCyan) {
			bg.setBackgroundColor(Color.CYAN);
		} else if (v == btnMagenta) {
			bg.setBackgroundColor(Color.MAGENTA);
		} else if (v == img1) {
			bg.setBackgroundResource(R.drawable.image1);
		} else if (v == img2) {
			bg.setBackgroundResource(R.drawable.image2);
		} else if (v == img3) {
			bg.setBackgroundResource(R.drawable.image3);
		} else if (v == img4) {
			bg.setBackgroundResource(R.drawable.image4);
		} else if (v == img5) {
			bg.setBackgroundResource(R.drawable.image5);
		} else if (v == img6) {
			bg.setBackgroundResource(R.drawable.image6);
		} else if (v == img7) {
			bg.setBackgroundResource(R.drawable.image7);
		} else if (v == img8) {
			bg.setBackgroundResource(R.drawable.image8);
		} else if (v == img9) {
			bg.setBackgroundResource(R.drawable.image9);
		} else if (v == img10) {
			bg.setBackgroundResource(R.drawable.image10);
		}

	}
}
