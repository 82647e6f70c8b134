/*
 * Exercises the drawer of the main screen with a logged-in user: catalog sync, the session header,
 * the offline bar, going back to the type chooser, logout and the database backup. open logs in
 * and builds ActivityMain without syncing catalogs, so catalog tables start empty until a test
 * presses sync.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import pe.jalvezo.poderosa.activities.ActivityLogin;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.activities.ActivitySplash;
import pe.jalvezo.poderosa.models.ColpaCategory;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OWork;
import pe.jalvezo.poderosa.utils.Pref;

/** Catalog sync from the drawer, the drawer and session, the database backup. */
public class MainTest extends AppTest {

    private ActivityMain open() {
        logIn("jperez");
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        // Lets the screen finish its startup work before the test reads views.
        idle(200);
        return main;
    }

    private static String text(ActivityMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerSyncDownloadsEveryCatalog() {
        ActivityMain main = open();
        // No catalog has been downloaded yet, so OWork.getAll returns nothing for "1".
        assertEquals(0, OWork.getAll(main, "1").size());
        click(main.getWindow().getDecorView(), R.id.nav_sync);
        // The sync time rises above zero only once a sync has finished, which is the signal
        // awaited here.
        waitFor("sync", () -> Pref.ins(main).getSyncTime() > 0);
        assertEquals(2, OWork.getAll(main, "1").size());
        assertEquals(2, OAction.getAll(main).size());
        assertEquals(5, ColpaCategory.getAllByFormatType(main, "03").size());
        assertTrue(text(main, R.id.nav_sync_tit).startsWith("Sincronizado"));
        // Nothing changed on the server since: the lists come back empty and the tables stay.
        server.catalogsChanged = Pref.ins(main).getSyncDates().places;
        // After this sync, which brings back no changes, the counts must be the same as after the
        // first one.
        syncCatalogs();
        assertEquals(2, OWork.getAll(main, "1").size());
        assertEquals(2, OAction.getAll(main).size());
    }

    @Test
    public void drawerShowsSessionAndOfflineBar() {
        ActivityMain main = open();
        assertEquals("Juan Pérez", text(main, R.id.nav_title));
        assertEquals("jperez", text(main, R.id.nav_subtitle));
        assertEquals("versión 1.23", text(main, R.id.nav_version));
        assertEquals(View.GONE, main.findViewById(R.id.offline_bar).getVisibility());

        // The broadcast is sent by hand after the shadow network state changes, so the receiver
        // sees no active network and shows the bar.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_bar).getVisibility());
    }

    @Test
    public void changeOfTypeGoesBackToChooser() {
        ActivityMain main = open();
        click(main.getWindow().getDecorView(), R.id.nav_pre_evaluation_type);
        assertTrue(main.isFinishing());
        assertEquals(ActivitySplash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmedLogoutForgetsTheUser() {
        ActivityMain main = open();
        click(main.getWindow().getDecorView(), R.id.nav_logout);
        // The user is forgotten only after accept is clicked on the confirmation dialog.
        click(latestDialog().getWindow().getDecorView(), R.id.accept);
        assertFalse(Pref.ins(main).getUser().isLogged());
        assertTrue(main.isFinishing());
        assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backupCopiesTheDatabases() {
        ActivityMain main = open();
        // The write permission is granted before the click, so the copy is made during the click
        // itself.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.getWindow().getDecorView(), R.id.nav_db_backup);
        // The copies go to the backup folder under external storage; the first listed file must be
        // the ACSdata.db copy, with the same byte length as the live database.
        File[] copies = new File(Environment.getExternalStorageDirectory(), "poderosa_backup").listFiles();
        assertTrue(copies != null && copies.length > 0);
        assertTrue(copies[0].getName().endsWith("ACSdata.db"));
        assertEquals(main.getDatabasePath("ACSdata.db").length(), copies[0].length());
    }
}
