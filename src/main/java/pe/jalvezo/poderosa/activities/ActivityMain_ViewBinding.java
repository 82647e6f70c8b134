/*
 * Binds ActivityMain's view fields to views looked up by resource id under a root view, and routes
 * clicks on the backup entry to generateDbBackup. Each lookup is required, so a missing id or a
 * view of the wrong type makes the constructor throw, and the message names the field. The binding
 * keeps the target and the backup view so that unbind can null every field and detach the
 * listener. unbind can run only once, because a second call finds the target already cleared and
 * throws.
 */
package pe.jalvezo.poderosa.activities;

import acs.utils.AcsBox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import pe.jalvezo.poderosa.R;

public class ActivityMain_ViewBinding implements Unbinder
{
	private ActivityMain target;

	private View navDbBackupView;

	/**
	 * Uses the activity's decor view as the root, so the content view must already be set when
	 * this runs or the required lookups fail.
	 */
	@UiThread public ActivityMain_ViewBinding(ActivityMain target)
	{
		this(target, target.getWindow().getDecorView());
	}

	@UiThread public ActivityMain_ViewBinding(final ActivityMain target, View source)
	{
		this.target = target;

		// Each call casts the found view to the given class, so the layout's widget types must
		// match the field types.
		target.mDrawer     = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
		target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mDrawerView'", NavigationView.class);
		target.mBox        = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);

		target.mOfflineBar    = Utils.findRequiredView(source, R.id.offline_bar, "field 'mOfflineBar'");
		target.mNavSyncTit    = Utils.findRequiredViewAsType(source, R.id.nav_sync_tit, "field 'mNavSyncTit'",
				TextView.class);
		target.mNavSyncSub    = Utils.findRequiredViewAsType(source, R.id.nav_sync_sub, "field 'mNavSyncSub'",
				TextView.class);
		target.imgEvaluationType

				= Utils.findRequiredViewAsType(source, R.id.nav_pre_evaluation_type,
				 "field 'imgEvaluationType'", ImageView.class);
		target.txtNavObservation
				= Utils.findRequiredViewAsType(source, R.id.nav_observation,
				 "field 'txtNavObservation'",
				TextView.class);
		target.txtNavRegister
				= Utils.findRequiredViewAsType(source, R.id.nav_register,
				 "field 'txtNavRegister'",
				TextView.class);

		target.tvCENumScheduled
				= Utils.findRequiredViewAsType(source, R.id.tv_ce_num_scheduled,
				 "field 'tvCENumScheduled'",
				TextView.class);

		target.tvCENumCreated
				= Utils.findRequiredViewAsType(source, R.id.tv_ce_num_created,
				 "field 'tvCENumCreated'",
				TextView.class);
		View view;
		// The description names both the field and the click method, so a missing view reports
		// both uses.
		view = Utils.findRequiredView(source, R.id.nav_db_backup,
				"field 'navDBbackup' and method 'generateDbBackup'");
		target.navDBbackup = Utils.castView(view, R.id.nav_db_backup, "field 'navDBbackup'",
				TextView.class);
		// Kept here, separate from the target's field, so unbind can still remove the listener
		// after it has nulled target.navDBbackup.
		navDbBackupView = view;
		// The debouncing listener drops extra clicks fired in quick succession, so a double tap
		// calls generateDbBackup once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View p0)
			{
				target.generateDbBackup();
			}
		});
	}

	/**
	 * Clears this.target before touching the fields, so any later call hits the null check and
	 * throws instead of clearing the fields twice.
	 */
	@Override @CallSuper public void unbind()
	{
		ActivityMain target = this.target;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mDrawer = null;
		target.mDrawerView = null;
		target.mBox = null;
		target.mOfflineBar = null;
		target.mNavSyncTit = null;
		target.mNavSyncSub = null;
		target.imgEvaluationType = null;
		target.txtNavObservation = null;
		target.txtNavRegister = null;
		target.tvCENumScheduled = null;
		target.tvCENumCreated = null;
		target.navDBbackup = null;

		// Detaching the listener drops the anonymous listener's reference to the activity from the
		// view.
		navDbBackupView.setOnClickListener(null);
		navDbBackupView = null;
	}
}
