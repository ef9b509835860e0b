/*
 * Declares a service that clients cannot bind to, because onBind returns null.
 */
package zenbelor.dokter.hape;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Random;

public class UjiWal extends Service {

	@Override
	public void onCreate() {
		// Random number generator
		Random nRand = new Random(System.currentTimeMillis());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
