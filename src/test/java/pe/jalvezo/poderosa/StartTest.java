/*
 * Robolectric tests of how the splash screen routes at start. On a fresh install it opens the
 * login screen and finishes. With a logged-in user it shows the sync in its box and then stores
 * the places. When the shared `server` object reports a newer app version, it shows an update
 * dialog whose positive button finishes the splash. Setup and waiting come from the AppTest
 * helpers.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pe.jalvezo.poderosa.activities.ActivityLogin;
import pe.jalvezo.poderosa.activities.ActivitySplash;
import pe.jalvezo.poderosa.models.OPlace;
import pe.jalvezo.poderosa.utils.Pref;

/** Start and route. */
public class StartTest extends AppTest {

    @Test
    public void newInstallGoesToLogin() {
        ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);
        idle(300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // No logIn call was made, so the splash must hand off to ActivityLogin and finish itself
        // rather than stay on the back stack.
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserSeesChooserAfterFirstSync() {
        logIn("jperez");
        ActivitySplash splash;
        // While the server is still busy, the box shows the sync: the version check waits for it.
        synchronized (server) {
            // Holding the server's lock until both asserts finish keeps the first sync from
            // completing, so the box is still read in its syncing state.
            splash = Robolectric.setupActivity(ActivitySplash.class);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.pre_cont).getVisibility());
            assertEquals("Sincronizando...", find(splash.findViewById(R.id.box), TextView.class).getText().toString());
        }
        // A sync time above zero marks the first sync as done; from then on the places the server
        // sent are stored locally.
        waitFor("first sync", () -> Pref.ins(splash).getSyncTime() > 0);
        // Two places come back from the server for this user.
        assertEquals(2, OPlace.getAll(splash).size());
        // No MaterialDialog means the version check found no newer version and let the user
        // through.
        assertFalse(latestDialog() instanceof MaterialDialog);
    }

    @Test
    public void outdatedAppGetsBlockingUpdateDialog() {
        logIn("jperez");
        // The server now reports 1.24 as the current app version, which this test expects the
        // splash to treat as newer than the installed one.
        server.appVersion = "1.24";
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).setup();
        waitFor("update dialog", () -> latestDialog() instanceof MaterialDialog && latestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) latestDialog();
        assertTrue(dialog.getContentView().getText().toString().contains("nueva versión"));
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // Accepting the update finishes the splash, so the outdated app cannot be used past this
        // point.
        assertTrue(controller.get().isFinishing());
    }
}
