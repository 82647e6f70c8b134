// Stand-in for the searchable-spinner library com.toptoche.searchablespinnerlibrary (not served by
// any registry): a list of items with a search box that filters them by their text.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableListDialog extends DialogFragment {

    public interface SearchableItem {
        void onSearchableItemClicked(Object item, int position);
    }

    private List<?> items = new ArrayList<>();
    private String title;
    /**
     * In this stub the close button reads "Cerrar" until setPositiveButton is called, where the
     * library's dialog falls back to "CLOSE".
     */
    private String positiveButton = "Cerrar";
    private SearchableItem listener;

    public static SearchableListDialog newInstance(List<?> items) {
        SearchableListDialog dialog = new SearchableListDialog();
        dialog.items = items;
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text) {
        positiveButton = text;
    }

    public void setOnSearchableItemClickListener(SearchableItem listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Object> shown = new ArrayList<>(items);
        final ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(getActivity());
        search.setHint("Buscar...");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                for (Object item : items) {
                    if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(query)) shown.add(item);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = shown.get(position);
                if (listener != null) listener.onSearchableItemClicked(item, items.indexOf(item));
                dismiss();
            }
        });
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        // In this stub a title left null gives a dialog with no title, unlike the library, which
        // falls back to "Select Item".
        return new AlertDialog.Builder(getActivity()).setTitle(title).setView(content)
                .setPositiveButton(positiveButton, null).create();
    }
}
