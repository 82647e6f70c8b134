/*
 * Login screen that checks that the username and password are not empty and sends them through
 * Api.login. On an accepted reply it stores the user in Pref, calls Api.newIns again and hands
 * over to the splash screen. Rejected replies become field errors or a dialog. The forgot-password
 * button opens an email dialog, prefilled from the username field, and submits the address through
 * Api.forgot, showing the outcome in an alert. Both buttons route through onClick, and the
 * keyboard's Done action on the password field follows the same path as tapping login.
 */
package pe.jalvezo.poderosa.activities;

import acs.utils.AcsButton;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.listeners.LL;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.models.User;
import pe.jalvezo.poderosa.utils.Alert;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.Pref;
import pe.jalvezo.poderosa.utils.Util;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.username) EditText mUsername;
    @BindView(R.id.password) EditText mPassword;
    @BindView(R.id.forgot) AcsButton mForgot;
    @BindView(R.id.login) AcsButton mLogin;
    private Context ctx;
    private Pref pref;
    private Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        ctx = this;
        pref = Pref.ins(ctx);
        api = Api.newIns(ctx);

        // Pressing Done on the password keyboard simulates a tap on login, so it goes through
        // onClick and the same validation. Returning false leaves the editor's default Done
        // handling in place.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent key) {
                if (id == EditorInfo.IME_ACTION_DONE){
                    mLogin.performClick();
                }
                return false;
            }
        });
        mForgot.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    public void clickLogin(){
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();

        // Errors from a previous attempt are cleared first, so only problems with the current
        // input are shown.
        mUsername.setError(null);
        mPassword.setError(null);

        // Both values were trimmed, so whitespace-only input counts as empty. The username is
        // checked before the password, and only the first failure is flagged and focused.
        if (username.isEmpty()) {
            mUsername.setError("Por favor, ingresa tu usuario");
            mUsername.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            mPassword.setError("Por favor, ingresa tu contraseña");
            mPassword.requestFocus();
            return;
        }

        // The callback drives the login button's loading state. A transport error relabels the
        // button as a retry and shows a toast, while a reply with ok false arrives in onSuccess
        // and is handled by its msg code.
        api.login(username, password, new LL<User>(){
            @Override
            public void onStart(){
                mLogin.setLoading();
            }
            @Override
            public void onError(String msg) {
                mLogin.setText(R.string.retryng);
                mLogin.hideLoading();
                Util.toast(ctx, R.string.was_error_try);
            }
            @Override
            public void onSuccess(User response) {
                mLogin.hideLoading();
                if (response.ok){
                    pref.setUser(response);
                    // Runs after setUser, so the user just saved is already in Pref when it is
                    // called.
                    Api.newIns(ctx);
                    // The login screen finishes before the splash opens, so going back from there
                    // does not return here.
                    finish();
                    Nav.goSplash(ctx);
                } else {
                    // Known server codes become errors on the matching field; any other msg text
                    // is shown unchanged in a dialog under the generic error title.
                    if ("invalid_username".equals(response.msg)){
                        mUsername.setError("Usuario incorrecto");
                        mUsername.requestFocus();
                    } else if ("invalid_password".equals(response.msg)){
                        mPassword.setError("Contraseña incorrecta");
                        mPassword.requestFocus();
                    }else {
                        DAlert.init(ctx, getString(R.string.was_error), response.msg);
                    }
                }
            }
        });
    }

    private void clickForgot(){
        // The username field's text prefills the email input, which accepts between 4 and 100
        // characters.
        String email = mUsername.getText().toString().trim();
        new MaterialDialog.Builder(this).title("¿Olvidó su contraseña?")
                .content("Ingrese su correo electrónico")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .inputRange(4, 100).input("Email", email, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                api.forgot(input.toString(), new L<Rsp>() {
                    @Override
                    public void onStart(){
                        mForgot.setLoading();
                    }
                    @Override
                    public void onSuccess(Rsp response) {
                        // A reply with ok false is passed to onError with its msg, so server codes
                        // such as email_not_exist and transport errors share one handler. The
                        // loading state is hidden on both paths.
                        if (response.ok){
                            mForgot.hideLoading();
                            Alert.info(ctx, "Email enviado", "Por favor revise su correo electrónico que le hemos enviado un enlace para cambiar su contraseña");
                        } else {
                            onError(response.msg);
                        }
                    }
                    @Override
                    public void onError(String msg) {
                        mForgot.hideLoading();
                        if ("email_not_exist".equals(msg)){
                            Alert.info(ctx, "El correo electrónico no está registrado");
                        }else{
                            Alert.info(ctx, "Se produjo un error");
                        }
                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; it dispatches on the tapped view's id.
        switch (v.getId()) {
            case R.id.login:
                clickLogin();
                break;
            case R.id.forgot:
                clickForgot();
                break;
        }
    }
}
