// Stand-in for the maker's own acs.utils widget library (not served by any registry): a button
// that can show progress in place of its label while it waits.
package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AcsButton extends FrameLayout {

    private final TextView label;
    private final ProgressBar progress;

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:textSize, android:text and android:textAllCaps (capitals unless the layout says
        // otherwise), in the order of their ids.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.text, android.R.attr.textAllCaps});
        float textSize = a.getDimension(0, 0);
        CharSequence text = a.getText(1);
        boolean allCaps = a.getBoolean(2, true);
        a.recycle();
        int pad = Acs.px(context, 12);
        setPadding(pad, pad, pad, pad);
        setClickable(true);
        setFocusable(true);
        if (!(getBackground() instanceof ColorDrawable)) setBgColor(0xFF1565C0);
        label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setAllCaps(allCaps);
        if (textSize > 0) label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progress, new LayoutParams(Acs.px(context, 24), Acs.px(context, 24), Gravity.CENTER));
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setText(int resId) {
        label.setText(resId);
    }

    public void setLoading() {
        setEnabled(false);
        setAlpha(0.6f);
        label.setVisibility(INVISIBLE);
        progress.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
        label.setVisibility(VISIBLE);
        setEnabled(true);
        setAlpha(1f);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }
}
