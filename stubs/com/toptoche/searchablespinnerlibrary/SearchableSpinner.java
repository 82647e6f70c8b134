// Stand-in for the searchable-spinner library com.toptoche.searchablespinnerlibrary (not served by
// any registry): a Spinner that, when tapped, picks its item from a SearchableListDialog.
package com.toptoche.searchablespinnerlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends Spinner implements View.OnTouchListener {

    private String title;
    private String positiveButton;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) openDialog();
        return true;
    }

    @Override
    public boolean performClick() {
        openDialog();
        return true;
    }

    private void openDialog() {
        SpinnerAdapter adapter = getAdapter();
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (adapter == null || !(context instanceof Activity)) return;
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        SearchableListDialog dialog = SearchableListDialog.newInstance(items);
        dialog.setTitle(title);
        if (positiveButton != null) dialog.setPositiveButton(positiveButton);
        dialog.setOnSearchableItemClickListener(new SearchableListDialog.SearchableItem() {
            @Override
            public void onSearchableItemClicked(Object item, int position) {
                setSelection(position);
            }
        });
        dialog.show(((Activity) context).getFragmentManager(), "searchable_spinner");
    }
}
