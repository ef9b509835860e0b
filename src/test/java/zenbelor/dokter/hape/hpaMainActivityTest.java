/*
 * Tests the installed-apps list against four fake packages installed through the package manager
 * shadow. Each has a fixed version and install time and an APK file of chosen size in a temporary
 * folder. Rows are found by label through the adapter. The system-flagged app must be missing, and
 * tapping a row must start an uninstall for its package.
 */
package zenbelor.dokter.hape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class hpaMainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ListView list;

    @Before
    public void setUp() throws Exception {
        // With UTC fixed, 1700000000000 ms always formats as 2023-11-14 22:13 on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 1024 bytes is still shown as "1024 Bytes", and 1572864 is 1.5 × 1048576, so it shows as
        // "1.5 MB".
        install("com.example.exact", 1024, 0);
        install("com.example.big", 1572864, 0);
        // A size of -1 creates no file, and the row is expected to show "0 Bytes".
        install("com.example.gone", -1, 0);
        install("com.example.system", 2048, ApplicationInfo.FLAG_SYSTEM);
        list = (ListView) Robolectric.buildActivity(hpaMainActivity.class).setup().get().findViewById(R.id.listview);
    }

    /** Installs an app whose file has the given size (none when negative). */
    private void install(String name, long size, int flags) throws Exception {
        File file = new File(folder.getRoot(), name + ".apk");
        // For a negative size the file is not created, though sourceDir below still points to it.
        if (size >= 0) {
            try (RandomAccessFile apk = new RandomAccessFile(file, "rw")) {
                apk.setLength(size);
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.1";
        info.firstInstallTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Cutting 12 characters drops "com.example.", so the labels are "exact", "big", "gone" and
        // "system".
        info.applicationInfo.nonLocalizedLabel = name.substring(12);
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = file.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds each row fresh with a null convertView and returns null when no label matches, which
     * the system-app check relies on.
     */
    private View row(String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(text(row, R.id.appname))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUserAppsWithDateVersionAndSize() {
        List<String> rows = new ArrayList<>();
        for (String label : new String[] {"exact", "big", "gone"}) {
            View row = row(label);
            rows.add(text(row, R.id.appdate) + " | " + text(row, R.id.appversion) + " | " + text(row, R.id.appsize));
        }
        assertEquals(List.of("2023-11-14 22:13 | 2.1 | 1024 Bytes", "2023-11-14 22:13 | 2.1 | 1.5 MB",
                "2023-11-14 22:13 | 2.1 | 0 Bytes"), rows);
        assertNull(row("system"));
    }

    @Test
    public void tappingARowAsksToUninstallItsPackage() {
        View row = row("big");
        // The row view is passed with position and id both 0, not its real index in the adapter.
        list.performItemClick(row, 0, 0);
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // A package: URI names the app that ACTION_DELETE asks to uninstall.
        assertEquals("package:com.example.big", delete.getDataString());
    }
}
