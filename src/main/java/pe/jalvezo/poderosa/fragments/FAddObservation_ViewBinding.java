/*
 * Binds twenty-one view fields of FAddObservation from a source view and nulls them all on unbind.
 * Each lookup throws if the id is absent, and the typed lookups also throw if the view has a
 * different class, so the layout and the field declarations must stay in sync. No listeners are
 * attached here, so unbind only has to clear fields.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsButton;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import pe.jalvezo.poderosa.R;

public class FAddObservation_ViewBinding implements Unbinder {
  /**
   * Held until unbind; being null afterwards is what marks the binding as cleared.
   */
  private FAddObservation target;

  /**
   * Every lookup searches the given source view, so it must be the root that contains all these
   * ids.
   */
  @UiThread
  public FAddObservation_ViewBinding(FAddObservation target, View source) {
    this.target = target;

    // Action-bar title, tab strip and scroll container come first, then the content sections.
    target.mAbTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'mAbTitle'", TextView.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", NestedScrollView.class);
    // mGenerals uses the untyped findRequiredView, so it is stored as a plain View with no cast
    // check.
    target.mGenerals = Utils.findRequiredView(source, R.id.generals, "field 'mGenerals'");
    // Actions and conditions are two separate RecyclerViews, each bound by its own id.
    target.mActions = Utils.findRequiredViewAsType(source, R.id.actions, "field 'mActions'", RecyclerView.class);
    target.mConditions = Utils.findRequiredViewAsType(source, R.id.conditions, "field 'mConditions'", RecyclerView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDateTime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'mDateTime'", TextView.class);
    // The person counts are EditText fields, while name, date-time and the observed company are
    // display-only TextViews.
    target.mNumPersonsContacted = Utils.findRequiredViewAsType(source, R.id.num_persons_contacted, "field 'mNumPersonsContacted'", EditText.class);
    target.mNumPersonsObserved = Utils.findRequiredViewAsType(source, R.id.num_persons_observed, "field 'mNumPersonsObserved'", EditText.class);
    target.mCompanyObservedX = Utils.findRequiredViewAsType(source, R.id.company_observed_x, "field 'mCompanyObservedX'", TextView.class);
    // mTurn is a plain Spinner, while place, work, process and activity use the searchable spinner
    // type.
    target.mTurn = Utils.findRequiredViewAsType(source, R.id.turn, "field 'mTurn'", Spinner.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", EditText.class);
    target.mPlace = Utils.findRequiredViewAsType(source, R.id.place, "field 'mPlace'", SearchableSpinner.class);
    target.mWork = Utils.findRequiredViewAsType(source, R.id.work, "field 'mWork'", SearchableSpinner.class);
    target.mProcess = Utils.findRequiredViewAsType(source, R.id.process, "field 'mProcess'", SearchableSpinner.class);
    target.mActivity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'mActivity'", SearchableSpinner.class);
    // Safe and unsafe actions are free-text EditText fields.
    target.mSafeActions = Utils.findRequiredViewAsType(source, R.id.safe_actions, "field 'mSafeActions'", EditText.class);
    target.mUnsafeActions = Utils.findRequiredViewAsType(source, R.id.unsafe_actions, "field 'mUnsafeActions'", EditText.class);
    // The cancel and next buttons are AcsButton instances; their click handling is not set up in
    // this binding.
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", AcsButton.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", AcsButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FAddObservation target = this.target;
    // Prevents a double unbind, which would otherwise null the fields of a binding already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every view field is null, so fragment code that touches them must not run until
    // the views are bound again.
    target.mAbTitle = null;
    target.mTabs = null;
    target.mScroll = null;
    target.mGenerals = null;
    target.mActions = null;
    target.mConditions = null;
    target.mName = null;
    target.mDateTime = null;
    target.mNumPersonsContacted = null;
    target.mNumPersonsObserved = null;
    target.mCompanyObservedX = null;
    target.mTurn = null;
    target.mTime = null;
    target.mPlace = null;
    target.mWork = null;
    target.mProcess = null;
    target.mActivity = null;
    target.mSafeActions = null;
    target.mUnsafeActions = null;
    target.mCancel = null;
    target.mNext = null;
  }
}
