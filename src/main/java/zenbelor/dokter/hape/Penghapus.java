/*
 * Adapts a list of installed-package records into rows that show icon, label, first-install time,
 * version name and file size. getView reuses a recycled row when one is given, fills it from the
 * PackageInfo at that position, and stores the package name in the row's tag, which the list's
 * click handler reads. The size is the length of the package's source file on disk.
 */
package zenbelor.dokter.hape;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Penghapus extends BaseAdapter {

	Activity context;
	/**
	 * Items must be PackageInfo objects, because getView casts each one.
	 */
	List packageList;
	PackageManager packageManager;

	public Penghapus(Activity context, List packageList, PackageManager packageManager) {
		super();
		this.context = context;
		this.packageList = packageList;
		this.packageManager = packageManager;
	}

	/**
	 * Picks the largest unit that the byte count strictly exceeds and divides by it. For example,
	 * 5,242,880 bytes shows 5 MB, 1536 bytes shows 1.5 KB, and exactly 1024 shows 1024 Bytes. The
	 * ###.## pattern keeps at most two decimals and drops trailing zeros, and a missing file gives
	 * 0 Bytes.
	 */
	private String calculateSize(String sourceDir) {

		String returnVal = "";
		double convert = 0;
		String scale = "Bytes";
		File app = new File(sourceDir);
		if (app.exists()) {
			double bytes = app.length();
			if (bytes > 1024 * 1024 * 1024) {
				convert = bytes / (1024 * 1024 * 1024);
				scale = "GB";
			} else if (bytes > 1024 * 1024) {
				convert = bytes / (1024 * 1024);
				scale = "MB";
			} else if (bytes > 1024) {
				convert = bytes / 1024;
				scale = "KB";
			} else {
				convert = bytes;
				scale = "Bytes";
			}
		}
		DecimalFormat formatter = new DecimalFormat("###.##");
		returnVal += formatter.format(convert) + " " + scale;
		return returnVal;
	}

	/**
	 * Renders epoch milliseconds in the device's default time zone as year-month-day hour:minute.
	 */
	private String formatDate(long when) {
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm";
		Date date = new Date(when);
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_NOW);
		return dateFormat.format(date);
	}

	public int getCount() {
		return packageList.size();
	}
	public Object getItem(int i) {
		return packageList.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a row only when the list has none to recycle.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.hpalistview_items, null);
		}
		PackageInfo packageInfo = (PackageInfo) getItem(position);
		if (packageInfo != null) {
			TextView title = view.findViewById(R.id.appname);
			TextView date = view.findViewById(R.id.appdate);
			TextView version = view.findViewById(R.id.appversion);
			TextView size = view.findViewById(R.id.appsize);
			ImageView icon = view.findViewById(R.id.appicon);
			icon.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
			title.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
			date.setText(formatDate(packageInfo.firstInstallTime));
			version.setText(packageInfo.versionName);
			// The tag carries the package name to the click handler in hpaMainActivity.
			view.setTag(packageInfo.packageName);

			// Reads the file length on the UI thread each time a row is bound.
			size.setText(calculateSize(packageInfo.applicationInfo.sourceDir));
		}

		return view;
	}
}
