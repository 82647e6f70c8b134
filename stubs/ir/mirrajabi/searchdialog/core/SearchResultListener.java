// Stand-in for the search-dialog library ir.mirrajabi.searchdialog (not served by any registry):
// told which item was picked.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
