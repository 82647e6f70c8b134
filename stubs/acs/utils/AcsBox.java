// Stand-in for the maker's own acs.utils widget library (not served by any registry): a box that
// overlays a screen's content to show loading, empty and error states.
package acs.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AcsBox extends FrameLayout {

    public interface OnRetryng {
        void onRetryng();
    }

    private final ProgressBar progress;
    private final TextView title;
    private final TextView subtitle;
    private final Button retry;
    private String emptySubtitle = "";
    private String errorTitle = "Se produjo un error";
    private String errorSubtitle = "";

    public AcsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xF2FFFFFF);
        setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        subtitle = new TextView(context);
        subtitle.setTextColor(Color.DKGRAY);
        subtitle.setGravity(Gravity.CENTER);
        retry = new Button(context);
        retry.setText("Reintentar");
        column.addView(progress);
        column.addView(title);
        column.addView(subtitle);
        column.addView(retry);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    private void show(boolean loading, String titleText, String subtitleText, boolean canRetry) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        title.setText(titleText);
        subtitle.setText(subtitleText);
        subtitle.setVisibility(subtitleText == null || subtitleText.isEmpty() ? GONE : VISIBLE);
        retry.setVisibility(canRetry ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void setLoading() {
        setLoading("Cargando...");
    }

    public void setLoading(String msg) {
        show(true, msg, null, false);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setEmpty() {
        show(false, "No hay registros", emptySubtitle, false);
    }

    public void setEmptySubtitle(String text) {
        emptySubtitle = text;
    }

    public void setErrorTitle(String text) {
        errorTitle = text;
    }

    public void setErrorSubtitle(String text) {
        errorSubtitle = text;
    }

    public void setError(final OnRetryng listener) {
        show(false, errorTitle, errorSubtitle, true);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetryng();
            }
        });
    }
}
