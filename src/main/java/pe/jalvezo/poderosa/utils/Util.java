package pe.jalvezo.poderosa.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pe.jalvezo.poderosa.controllers.Api;

public class Util {

    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * For labels, e.g. the drawer's last sync line.
     */
    public static String dateFormat(long millis) {
        return dateFormat(millis, "dd/MM/yyyy h:mm a");
    }

    public static String dateFormat(long millis, String pattern) {
        // The default locale sets the AM/PM text and the digits.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Rewrites a date from one pattern to another; an empty string when it does not parse.
     */
    public static String dateFormat(String value, String fromPattern, String toPattern) {
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(value);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm:ss" date; 0 when it does not parse.
     */
    public static long getMillis(String datetime) {
        try {
            return new SimpleDateFormat(DATETIME, Locale.getDefault()).parse(datetime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * 0 when blank or not a number.
     */
    public static int getInt(String value) {
        try {
            // The value is trimmed first, so " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static void hideKayboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKayboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return network != null && network.isConnected();
    }

    public static void toast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context ctx, int strId) {
        Toast.makeText(ctx, strId, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the caller should show its own error. When the server no longer accepts the
     * stored credentials, the user is logged out instead and false is returned.
     */
    public static boolean rspError(Context ctx, String msg) {
        // These two server messages mean the stored credentials were rejected.
        if ("invalid_username".equals(msg) || "invalid_password".equals(msg)) {
            toast(ctx, "Tu sesión ha expirado, vuelve a ingresar");
            logout(ctx);
            return false;
        }
        return true;
    }

    /**
     * Forgets the user, rebuilds Api without credentials and goes to the login screen.
     */
    public static void logout(Context ctx) {
        // The user is cleared before Api is rebuilt, so the new Api has no credentials.
        Pref.ins(ctx).setUser(null);
        Api.newIns(ctx);
        Nav.goLogin(ctx);
        // The activity is finished, so back does not return to a logged-out screen.
        if (ctx instanceof Activity) ((Activity) ctx).finish();
    }

    public static void openPlayStore(Context ctx) {
        String id = ctx.getPackageName();
        try {
            // The market scheme opens the store app. The web page is used when no app handles it.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * Copies the app's SQLite databases to external storage under a dated name and says where.
     */
    public static void generateDbBackup(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "poderosa_backup");
        dir.mkdirs();
        // Names take the form yyyyMMdd_HHmmss_name.db, so repeated backups never overwrite each
        // other.
        String stamp = dateFormat(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        for (String name : activity.databaseList()) {
            // Companion files, such as -journal or -wal, are skipped. Only files ending in ".db"
            // are copied.
            if (!name.endsWith(".db")) continue;
            File to = new File(dir, stamp + "_" + name);
            FileUtil.copyFile(activity.getDatabasePath(name).getAbsolutePath(), to.getAbsolutePath());
        }
        Alert.info(activity, "Copia de seguridad guardada en " + dir.getAbsolutePath());
    }
}
