/*
 * Checks that UjiWal is declared in the manifest, since getServiceInfo throws
 * NameNotFoundException otherwise. It also checks that create followed by one start command runs
 * without throwing, and that onBind returns null, so clients cannot bind to it.
 */
package zenbelor.dokter.hape;

import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UjiWalTest {

    @Test
    public void isDeclaredStartsAndRefusesBinding() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().getServiceInfo(new ComponentName(context, UjiWal.class), 0);
        UjiWal service = Robolectric.buildService(UjiWal.class).create().startCommand(0, 1).get();
        assertNull(service.onBind(new Intent(context, UjiWal.class)));
    }
}
