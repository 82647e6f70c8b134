// Stand-in for the search-dialog library ir.mirrajabi.searchdialog (not served by any registry):
// the plain search dialog.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    public SimpleSearchDialogCompat(Context context, String title, String hint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context, title, hint, filter, items, listener);
    }
}
