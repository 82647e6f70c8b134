/*
 * Base class for Robolectric tests that drive the app from the test thread. Each test waits until
 * the AsyncTask pool is idle before the singletons are cleared, so the app rebuilds them from
 * scratch. waitFor and idle advance the main looper so that posted callbacks run. logIn and
 * syncCatalogs put the app into a ready state. pick, find, click and latestDialog act on the views
 * on screen.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.controllers.Data;
import pe.jalvezo.poderosa.db.DB;
import pe.jalvezo.poderosa.listeners.LL;
import pe.jalvezo.poderosa.models.AllData;
import pe.jalvezo.poderosa.models.OCompany;
import pe.jalvezo.poderosa.models.User;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Pref;
import server.PoderosaServer;

/**
 * Shared set-up: the server stand-in on this machine (the app reaches it through poderosa.url),
 * the app's singletons cleared as a new process would have them, and a wait that runs the main
 * looper until background work has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the server is started once per JVM and reset before each test instead of being
     * restarted.
     */
    protected static PoderosaServer server;

    @Before
    public void startServerAndClearSingletons() throws Exception {
        if (server == null) {
            // The server is seeded from the JSON file. Its url() is published as poderosa.url
            // before any test touches the app.
            server = PoderosaServer.start(0, new File("stubs/server-seed.json"));
            System.setProperty("poderosa.url", server.url());
        }
        server.reset();
        // A catalog sync an earlier test left running would bring back that test's Pref or Data.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("an earlier test's background work", () -> pool.getActiveCount() == 0);
        // Each listed class must declare a static field named exactly instance, or
        // getDeclaredField throws and set-up fails.
        for (Class<?> type : new Class<?>[]{Pref.class, Data.class, DB.class, Api.class, Bridge.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(RConnection.class, "synchronizing", false);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the fields are private. field.set with a null target only works for
        // static fields.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (its clock too) until the condition holds, for 15 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // fail throws and ends the loop. The deadline uses wall-clock time, not the looper's
            // clock.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Moving the looper clock ahead 100 ms lets delayed posts fire. The short real sleep
            // gives background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Stores a seed user as logged in, as a past login would have. */
    protected static User logIn(String username) {
        User user = new User();
        user.ok = true;
        // Any other username gets the second seed user's fields.
        if (username.equals("jperez")) {
            user.id = "1";
            user.id_trab = "T001";
            user.name = "Juan Pérez";
            user.password = "clave123";
        } else {
            user.id = "2";
            user.id_trab = "T002";
            user.name = "Ana Torres";
            user.password = "clave456";
        }
        user.username = username;
        user.company = username.equals("jperez") ? new OCompany("10", "Minera Poderosa") : new OCompany("11", "Contratista Andes");
        Pref.ins(App.getContext()).setUser(user);
        return user;
    }

    /** Downloads the catalogs through the app's own sync. */
    protected static void syncCatalogs() {
        final boolean[] done = {false};
        // Only the first listener's onSuccess sets done. LL ignores errors, so a failed sync shows
        // up as a waitFor timeout.
        Bridge.ins(App.getContext()).getAllData(new LL<AllData>() {
            @Override
            public void onSuccess(AllData results) {
                done[0] = true;
            }
        }, new LL<String>() {
            @Override
            public void onSuccess(String results) {
            }
        });
        waitFor("catalogs", () -> done[0]);
    }

    /** Taps the row showing this text in the list of the dialog showing last. */
    protected static void pick(String text) {
        ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on a prefix of the item's toString and takes the first matching row.
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
                // idle(100) lets the item click's follow-up, such as a dismiss or a fragment
                // change, run before returning.
                list.performItemClick(null, i, i);
                idle(100);
                return;
            }
        }
        fail("no row " + text);
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, including the root itself. Returns the first view of the type, or
        // null when there is none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) fail("no view " + root.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
