// Stand-in for the search-dialog library ir.mirrajabi.searchdialog (not served by any registry):
// a dialog with a search box whose text runs a filter, and the list of what it found.
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    public interface FilterResultListener<T> {
        void onFilter(ArrayList<T> items);
    }

    private final List<T> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final EditText searchBox;
    private final ProgressBar progress;
    private Filter filter;

    protected BaseSearchDialogCompat(Context context, String title, String hint, Filter filter,
                                     ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        setTitle(title);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        searchBox = new EditText(context);
        searchBox.setHint(hint);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(BaseSearchDialogCompat.this, shown.get(position), position);
            }
        });
        content.addView(searchBox);
        content.addView(progress);
        content.addView(list);
        setContentView(content);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (BaseSearchDialogCompat.this.filter != null) BaseSearchDialogCompat.this.filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setFilter(filter);
        getFilterResultListener().onFilter(items);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (filter instanceof BaseFilter) {
            ((BaseFilter) filter).onFiltering = new BaseFilter.OnFiltering() {
                @Override
                public void onFiltering(final boolean busy) {
                    progress.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            };
        }
    }

    public FilterResultListener<T> getFilterResultListener() {
        return new FilterResultListener<T>() {
            @Override
            public void onFilter(ArrayList<T> items) {
                shown.clear();
                shown.addAll(items);
                adapter.clear();
                for (T item : items) adapter.add(item.getTitle());
            }
        };
    }

    public EditText getSearchBox() {
        return searchBox;
    }
}
