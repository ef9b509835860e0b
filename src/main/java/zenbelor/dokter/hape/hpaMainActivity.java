/*
 * Lists the user-installed apps and opens the system uninstall screen for a tapped one. onCreate
 * loads every installed package, keeps those without the system flag, and hands them to the
 * Penghapus adapter. The attached click listener reads the package name from the row's tag and
 * sends an ACTION_DELETE intent with a package: URI. The back key goes through onBackPressed,
 * which closes the screen.
 */
package zenbelor.dokter.hape;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class hpaMainActivity extends Activity implements AdapterView.OnItemClickListener {

	private StartAppAd startAppAd = new StartAppAd(this);

	private List applist = null;
	private Penghapus listadaptor = null;
	ListView listView;
	private PackageManager packageManager = null;

	@Override
	public void onBackPressed() {
		displayInterstitial();
		finish();
	}

	public void displayInterstitial() {
	}

	/**
	 * True for packages flagged as part of the system image, including updated system apps, which
	 * keep FLAG_SYSTEM.
	 */
	private boolean isSystemPackage(PackageInfo packageInfo) {
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(hpaMainActivity.this, "203022101", true);

		setContentView(R.layout.hpaactivity_main);

		startAppAd.loadAd();

		packageManager = getPackageManager();
		// Returns every installed package; the loop below keeps only the non-system ones, in the
		// order they are returned.
		applist = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		List userPkg = new ArrayList();
		for (Iterator iterator = applist.iterator(); iterator.hasNext();) {
			PackageInfo pkg = (PackageInfo) iterator.next();
			if (!isSystemPackage(pkg)) {
				userPkg.add(pkg);
			}
		}
		listadaptor = new Penghapus(hpaMainActivity.this, userPkg, packageManager);
		listView = findViewById(R.id.listview);
		listView.setAdapter(listadaptor);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// The tag set in Penghapus.getView holds the package name, so the target comes
				// from the row view rather than the position.
				String packageName = v.getTag().toString();
				// Opens the system uninstall confirmation; the app is removed only if the user
				// confirms there.
				Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
				startActivity(intent);
			}
		});
	}
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	}

	protected void onResume() {
		super.onResume();
		listadaptor.notifyDataSetChanged();
		onCreate(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Routes the back key through onBackPressed so both paths close the screen the same
			// way.
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
