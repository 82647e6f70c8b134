package pe.jalvezo.poderosa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, not a test: starts the launcher activity the way Android would, against the
 * server stand-in on this machine, follows the screens the app opens, and saves a PNG of each.
 * Run with ./run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    /**
     * Sets up the activity that from last started, idling before and after. If nothing was
     * started, getNextStartedActivity gives null and this throws.
     */
    private static Activity follow(Activity from) throws Exception {
        idle(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent must name its component, since the class is loaded from that name.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle(300);
        return activity;
    }

    /**
     * The decor view must already be laid out, because createBitmap refuses a width or height of
     * 0.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + name + "), picture: " + file.getAbsolutePath());
    }

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(Class.forName(launcher()).asSubclass(Activity.class)).setup().get();
        Activity login = follow(splash);
        screenshot(login, "1-login");

        // A seed user of the server stand-in logs in, as a person would.
        ((EditText) login.findViewById(R.id.username)).setText("jperez");
        ((EditText) login.findViewById(R.id.password)).setText("clave123");
        login.findViewById(R.id.login).performClick();
        // The click only starts the login. The next screen is followed once login is finishing.
        waitFor("login", login::isFinishing);
        Activity chooser = follow(login);
        // The box shows during the first sync, so the picture waits until it is gone.
        waitFor("first sync", () -> chooser.findViewById(R.id.box).getVisibility() != View.VISIBLE);
        screenshot(chooser, "2-chooser");
    }

    /** The launcher activity the manifest names. */
    private static String launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.getContext().getPackageName());
        // Takes the first match; an empty result throws IndexOutOfBoundsException.
        return App.getContext().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
    }
}
