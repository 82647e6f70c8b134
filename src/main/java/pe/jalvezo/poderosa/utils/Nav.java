/*
 * Changes screens. The go methods start an activity from any Context. The other methods build a
 * form fragment through its ins factory and replace the content of R.id.container in the given
 * activity with it. They push each replacement on the back stack, so Back returns to the previous
 * fragment.
 */
package pe.jalvezo.poderosa.utils;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityLogin;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.activities.ActivitySplash;
import pe.jalvezo.poderosa.fragments.FAddObservation;
import pe.jalvezo.poderosa.fragments.FCEChart;
import pe.jalvezo.poderosa.fragments.FCEDetails;
import pe.jalvezo.poderosa.models.ColpaEvaluation;

/**
 * Screen changes: activities are started, form fragments go into ActivityMain's container on the
 * back stack.
 */
public class Nav {

    public static void goSplash(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySplash.class));
    }

    public static void goLogin(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityLogin.class));
    }

    public static void goMain(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityMain.class));
    }

    public static void addObservation(AppCompatActivity ctx) {
        addObservation(ctx, null);
    }

    public static void addObservation(AppCompatActivity ctx, String id) {
        show(ctx, FAddObservation.ins(id));
    }

    /**
     * isNew and formatTypeOrId reach FCEDetails.ins unchanged, and the fragment decides how to
     * read the string.
     */
    public static void colpaEvaluation(AppCompatActivity ctx, boolean isNew, String formatTypeOrId) {
        show(ctx, FCEDetails.ins(isNew, formatTypeOrId));
    }

    public static void colpaEvaluationChart(AppCompatActivity ctx, ColpaEvaluation evaluation) {
        show(ctx, FCEChart.ins(evaluation));
    }

    private static void show(AppCompatActivity ctx, Fragment fragment) {
        // commitAllowingStateLoss runs even after the activity has saved its state, where commit
        // would throw. The change may then be lost if that state is restored.
        ctx.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }
}
