/*
 * Shows simple AlertDialog prompts and reports the user's choice through the callback's onSuccess:
 * true for OK, false for Cancel or dismissal. Every overload funnels into the five-argument info;
 * the confirm variants add a Cancel button and the info variants do not.
 */
package pe.jalvezo.poderosa.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import pe.jalvezo.poderosa.listeners.L;

public class Alert {

    /**
     * callback may be null, since each handler checks it. cancelable only adds the Cancel button.
     * The builder's own cancelable setting keeps its default, so back press can still dismiss the
     * dialog, and that reports false through onCancel.
     */
    public static void info(final Context ctx, String title, String msg, boolean cancelable, final L<Boolean> callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(callback != null) callback.onSuccess(true);
            }
        });
        if(cancelable){
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callback != null) callback.onSuccess(false);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(callback != null) callback.onSuccess(false);
            }
        });
        // If show throws, the error is only logged and the callback is never invoked, so a caller
        // waiting on it gets no answer.
        try{
            builder.show();
        }catch(Exception ex){
            Log.e("ACS.App", ex.getMessage());
        }
    }

    public static void info(final Context ctx, String msg, final L<Boolean> callback){
        Alert.info(ctx, null,msg,false, callback);
    }

    public static void info(final Context ctx, String title, String msg){
        Alert.info(ctx, title, msg, false,null);
    }

    public static void info(final Context ctx, String title, String msg, final L<Boolean> callback){
        Alert.info(ctx, title, msg, false,callback);
    }

    /**
     * strId is a string resource id resolved through ctx before delegating.
     */
    public static void info(final Context ctx, int  strId, final L<Boolean> callback){
        Alert.info(ctx, null, ctx.getString(strId), false,callback);
    }

    public static void info(final Context ctx, String msg){
        Alert.info(ctx, null, msg, false,null);
    }

    public static void info(final Context ctx, int strId){
        Alert.info(ctx, null, ctx.getString(strId), false,null);
    }

    /**
     * Same dialog with a Cancel button: onSuccess(true) for OK, onSuccess(false) for Cancel or
     * back.
     */
    public static void confirm(final Context ctx, String msg, final L<Boolean> callback){
        Alert.info(ctx, null, msg,true,callback);
    }

    public static void confirm(final Context ctx, int strId, final L<Boolean> callback){
        Alert.confirm(ctx, ctx.getString(strId),callback);
    }

}
