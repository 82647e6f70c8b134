/*
 * Splash screen that routes the user on each resume. A user who is not logged in is sent to login
 * after a short delay. A logged-in user sees the evaluation-type chooser while a full data
 * download runs, if none has finished yet, or else an app-version check when the device is online.
 * A failed download offers a retry, and an outdated app gets a blocking dialog that closes the
 * screen and opens the store. Tapping either chooser button stores the evaluation type in Pref and
 * opens the main screen.
 */
package pe.jalvezo.poderosa.activities;

import acs.utils.AcsBox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.listeners.LL;
import pe.jalvezo.poderosa.models.AllData;
import pe.jalvezo.poderosa.models.First;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.Pref;
import pe.jalvezo.poderosa.utils.Util;

public class ActivitySplash extends Activity implements View.OnClickListener
{

	private static final String TAG = "ACS";

	private AcsBox mBox;
	private View  mPreCont;

	private Activity ctx;
	/**
	 * Read once in onCreate; onResume depends on it for the login state and the last sync time.
	 */
	protected Pref pref;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_splash);
		ctx = this;
		pref = Pref.ins(this);

		mBox = findViewById(R.id.box);
		mPreCont = findViewById(R.id.pre_cont);
		findViewById(R.id.pre_stop).setOnClickListener(this);
		findViewById(R.id.pre_colpa).setOnClickListener(this);

	}

	/**
	 * Runs on every return to the screen, so the download or the version check can repeat each
	 * time the splash is resumed.
	 */
	@Override protected void onResume()
	{
		super.onResume();

		if (pref.getUser().isLogged())
		{
			// Ta logeado, verificando
			mPreCont.setVisibility(View.VISIBLE);

			// A sync time of zero or less means no full sync has ever finished, so the data
			// download runs before anything else, and the version check once it has finished.
			if (pref.getSyncTime() <= 0) syncAllData();
			else if (Util.isConnected(ctx)) loadFirst();
		}
		else
		{
			// The delay is posted on a Handler for the current thread; goLogin then finishes the
			// splash so back does not return to it.
			new Handler().postDelayed(new Runnable()
			{
				@Override public void run()
				{
					goLogin();
				}
			}, 200);
		}
	}

	/**
	 * On success only the version flag matters: if the app is up to date the box just hides and
	 * the chooser stays in use. Errors also only hide the box, so a failed check never blocks the
	 * user.
	 */
	private void loadFirst()
	{
		mBox.setLoading();
		Api.ins(ctx).first(new LL<First>()
		{
			@Override public void onSuccess(First res)
			{
				mBox.hide();
				if (!res.app_updated_ok)
				{
					// Not cancelable, so its single button is the only way out, and that button
					// closes the splash before opening the store.
					new MaterialDialog.Builder(ctx).content(res.app_updated_msg)
												   .positiveText(res.app_updated_action).cancelable(false)
												   .onPositive(new MaterialDialog.SingleButtonCallback()
												   {
													   @Override
													   public void onClick(
															   @NonNull MaterialDialog dialog,
															   @NonNull DialogAction which)
													   {
														   finish();
														   Util.openPlayStore(ctx);

													   }
												   }).show();
				}
			}

			@Override public void onError(String msg) { mBox.hide(); }
		});
	}

	/**
	 * Two listeners are passed: the first follows the download's start, result and error, and the
	 * second receives progress messages that replace the loading text.
	 */
	private void syncAllData()
	{
		Bridge.ins(ctx).getAllData(new L<AllData>()
		{
			@Override public void onStart() { mBox.setLoading("Sincronizando..."); }

			@Override public void onSuccess(AllData res)
			{
				mBox.hide();
				// Saving the current time makes the next onResume skip the full download and go
				// straight to the version check.
				pref.setSyncTime(System.currentTimeMillis());
				loadFirst();
			}

			@Override public void onError(String msg)
			{
				// The retry box is shown only when Util.rspError returns true; otherwise the box
				// is left as it is.
				if (Util.rspError(ctx, msg))
				{
					mBox.setErrorTitle("Se produjo un error");
					mBox.setErrorSubtitle("Vuelve a intentarlo");
					mBox.setError(new AcsBox.OnRetryng()
					{
						// A retry restarts the whole download from the beginning.
						@Override public void onRetryng() { syncAllData(); }
					});
				}
			}
		}, new LL<String>()
		{
			@Override public void onSuccess(String msg) { mBox.setLoading(msg); }
		});
	}

	private void goLogin()
	{
		Nav.goLogin(ctx);
		finish();
	}

	/**
	 * Finishing the splash keeps it out of the back stack behind the main screen.
	 */
	private void goMain()
	{
		Nav.goMain(ctx);
		finish();
	}

	/**
	 * Only the two chooser buttons have this listener, and either one stores its type before
	 * opening the main screen.
	 */
	@Override public void onClick(View view)
	{

		switch (view.getId())
		{

			case R.id.pre_stop:pref.setEvaluationType(ActivityMain.STOP);break;

			case R.id.pre_colpa: pref.setEvaluationType(ActivityMain.COLPA);break;

		}

		goMain();
	}
}
