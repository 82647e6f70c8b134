/*
 * Shows an alert dialog with an optional title and message and up to two buttons, and reports the
 * choice to a DialogListener. A Builder collects the texts, flags and listener; build hands it to
 * the private constructor, and the dialog reads it in onCreate, when the layout is inflated and
 * bound. The init overloads build and show in one call with the defaults: an accept button
 * labelled "Aceptar", no cancel button, and a cancelable dialog. The listener gets true from
 * accept, and false from cancel or when the dialog is cancelled.
 */
package pe.jalvezo.poderosa.dialogs;

import acs.utils.AcsButton;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import pe.jalvezo.poderosa.R;

public class DAlert extends Dialog implements View.OnClickListener {

    private Builder builder;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.content)
    TextView mContent;

    @BindView(R.id.cancel)
    AcsButton mCancel;

    @BindView(R.id.accept)
    AcsButton mAccept;

    public Context ctx;

    /**
     * Keeps the builder itself rather than copying its fields, so its values are read only when
     * onCreate runs.
     */
    private DAlert(Context context, Builder builder) {
        super(context, R.style.DefaultDialogTheme);

        this.ctx = context;

        this.builder = builder;

    }

    /**
     * The title may be null, in which case onCreate hides the title view.
     */
    public static void init(Context context, @Nullable String title, String content, DialogListener listener) {
        new Builder(context).setTitle(title).setContent(content).setListener(listener).show();
    }

    public static void init(Context context, @Nullable String title, String content) {
        init(context, title, content, null);
    }

    public static void init(Context context, String content) {
        init(context, null, content);
    }

    public static void init(Context context, @StringRes int title, @StringRes int content, DialogListener listener) {
        new DAlert.Builder(context).setTitle(title).setContent(content).setListener(listener).show();
    }

    public static void init(Context context, @StringRes int title, @StringRes int content){
        init(context, title, content, null);
    }

    public static void init(Context context, @StringRes int content){
        // Resolves the message id to text and takes the String path, since a null title can only
        // go to a String overload.
        init(context, null, context.getString(content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.d_alert);

        // Fills the BindView fields from the inflated layout; they are null before this line.
        ButterKnife.bind(this);

        mCancel.setOnClickListener(this);

        mAccept.setOnClickListener(this);

        // Fires when the dialog is cancelled by the back key or a touch outside, reporting false
        // just as the cancel button does.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(builder.listener != null) builder.listener.onAlertResult(false);
            }
        });

        if (builder.title != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(builder.title);
        } else {
            mTitle.setVisibility(View.GONE);
        }

        if (builder.content != null) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(builder.content);
        } else {
            mContent.setVisibility(View.GONE);
        }

        // A null label hides that button, so with the defaults only accept shows.
        if (builder.button_confirm != null) {
            mAccept.setVisibility(View.VISIBLE);
            mAccept.setText(builder.button_confirm);
        } else {
            mAccept.setVisibility(View.GONE);
        }

        if (builder.button_cancel != null) {
            mCancel.setVisibility(View.VISIBLE);
            mCancel.setText(builder.button_cancel);
        } else {
            mCancel.setVisibility(View.GONE);
        }

        // When false, back and outside touches no longer cancel, so the listener hears only from
        // the buttons.
        setCancelable(builder.cancelable);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // dismiss, unlike cancel, does not trigger the cancel listener, so each button
                // press reports exactly once.
                dismiss();
                if(builder.listener != null) builder.listener.onAlertResult(false);
                break;
            case R.id.accept:
                dismiss();
                if(builder.listener != null) builder.listener.onAlertResult(true);
                break;
        }
    }

    public static class Builder {

        public String title;
        public String content;
        /**
         * Default label; setButton_confirm(null) removes the accept button.
         */
        public String button_confirm = "Aceptar";

        /**
         * Null by default, so the cancel button stays hidden unless a label is set.
         */
        public String button_cancel;

        public boolean cancelable = true;

        public DialogListener listener;

        public Context ctx;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The int overloads resolve the text at once through ctx, which the constructor has
         * already set.
         */
        public Builder setTitle(@StringRes int title) {
            this.title = ctx.getString(title);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(@StringRes int content) {
            this.content = ctx.getString(content);
            return this;
        }

        public Builder setButton_confirm(String button_confirm) {
            this.button_confirm = button_confirm;
            return this;
        }

        public Builder setButton_confirm(@StringRes int button_confirm) {
            this.button_confirm = ctx.getString(button_confirm);
            return this;
        }

        public Builder setButton_cancel(String button_cancel) {
            this.button_cancel = button_cancel;
            return this;
        }
        public Builder setButton_cancel(@StringRes int button_cancel) {
            this.button_cancel = ctx.getString(button_cancel);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(DialogListener dialogListener) {
            this.listener = dialogListener;
            return this;
        }

        public DAlert build() {
            return new DAlert(ctx, this);
        }

        /**
         * Builds a new dialog on every call and returns it so the caller can dismiss it.
         */
        public DAlert show() {
            DAlert dialog = build();
            dialog.show();
            return dialog;
        }

    }

    public interface DialogListener {
        void onAlertResult(boolean accept);
    }

}
