/*
 * Common fragment base that caches the hosting ActivityMain in ctx during onCreate and hides the
 * soft keyboard whenever the fragment pauses. It also routes clicks on the action-bar back and
 * menu views to the activity. Subclasses must let super.onCreate run before they use ctx.
 */
package pe.jalvezo.poderosa.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.utils.Util;

public class Base extends Fragment implements View.OnClickListener {
    public final static String TAG = "ACS." + Base.class.getSimpleName();
    protected ActivityMain ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than ActivityMain.
        ctx = (ActivityMain)getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.hideKayboard(ctx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only views that a subclass registers with this listener reach this switch; other ids
            // fall through and do nothing.
            case R.id.ab_back : ctx.onBackPressed();    break;
            case R.id.ab_menu : ctx.openDrawer();       break;
        }
    }
}
