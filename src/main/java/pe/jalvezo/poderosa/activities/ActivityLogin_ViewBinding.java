/*
 * Binds ActivityLogin's four view fields by looking up their ids in a root view through
 * ButterKnife's required-view lookup, which fails when a view is missing or has the wrong type.
 * The single-argument constructor uses the activity window's decor view as that root. unbind nulls
 * the fields and the stored target, so a second call to unbind throws IllegalStateException.
 */
package pe.jalvezo.poderosa.activities;

import acs.utils.AcsButton;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLogin_ViewBinding(ActivityLogin target, View source) {
    this.target = target;

    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mForgot = Utils.findRequiredViewAsType(source, R.id.forgot, "field 'mForgot'", AcsButton.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLogin'", AcsButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mPassword = null;
    target.mForgot = null;
    target.mLogin = null;
  }
}
