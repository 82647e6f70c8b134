/*
 * Checks the login screen against the test server: fields refused on the phone, a wrong then a
 * right password, and the forgotten-password dialog. Each helper builds a fresh ActivityLogin,
 * fills its views and clicks, and the tests wait for the asynchronous answer before asserting on
 * field errors, the stored user or the next activity.
 */
package pe.jalvezo.poderosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import pe.jalvezo.poderosa.activities.ActivityLogin;
import pe.jalvezo.poderosa.activities.ActivitySplash;
import pe.jalvezo.poderosa.utils.Pref;

/** Log in and the forgotten password. */
public class LoginTest extends AppTest {

    /**
     * Builds a new login screen on every call, so a second call in one test asserts on a different
     * activity from the first.
     */
    private ActivityLogin login(String username, String password) {
        ActivityLogin activity = Robolectric.setupActivity(ActivityLogin.class);
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        click(activity.getWindow().getDecorView(), R.id.login);
        return activity;
    }

    @Test
    public void emptyFieldsAreRefusedWithoutAsking() {
        // A username of only spaces is refused just like an empty one.
        ActivityLogin activity = login("  ", "x");
        assertEquals("Por favor, ingresa tu usuario", ((EditText) activity.findViewById(R.id.username)).getError().toString());
        activity = login("jperez", "");
        assertEquals("Por favor, ingresa tu contraseña", ((EditText) activity.findViewById(R.id.password)).getError().toString());
        // The button stays enabled because the refusal happens before any request.
        assertTrue(activity.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void wrongPasswordThenRightOneReachesChooser() {
        ActivityLogin activity = login("jperez", "mala");
        EditText password = activity.findViewById(R.id.password);
        // The wrong-password error arrives from the server later, so it is awaited rather than
        // read at once.
        waitFor("password error", () -> password.getError() != null);
        assertEquals("Contraseña incorrecta", password.getError().toString());
        assertFalse(Pref.ins(activity).getUser().isLogged());

        activity = login("jperez", "clave123");
        ActivityLogin done = activity;
        // done is an effectively final copy for the method reference, since activity was
        // reassigned above.
        waitFor("login", done::isFinishing);
        assertEquals(ActivitySplash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Pref.ins(activity).getUser().isLogged());
        assertEquals("Juan Pérez", Pref.ins(activity).getUser().name);
    }

    /**
     * Opens the forgot dialog, submits the email and returns the message of the answer dialog; the
     * wait ends only when the latest dialog is an AppCompat AlertDialog, which the MaterialDialog
     * input dialog is not.
     */
    private String forgot(String email) {
        ActivityLogin activity = Robolectric.setupActivity(ActivityLogin.class);
        click(activity.getWindow().getDecorView(), R.id.forgot);
        MaterialDialog dialog = (MaterialDialog) latestDialog();
        dialog.getInputEditText().setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("answer", () -> latestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog answer = latestDialog();
        return ((TextView) answer.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forgottenPasswordAsksTheServer() {
        // A registered address gets a reply beginning with the check-your-mail text; an unknown
        // one gets the not-registered message.
        assertTrue(forgot("jperez@poderosa.test").startsWith("Por favor revise su correo"));
        assertEquals("El correo electrónico no está registrado", forgot("nadie@poderosa.test"));
    }
}
