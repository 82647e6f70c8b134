// Stand-in for the search-dialog library ir.mirrajabi.searchdialog (not served by any registry):
// a Filter whose subclasses mark the start and end of each search, which the dialog shows.
package ir.mirrajabi.searchdialog.core;

import android.widget.Filter;

public abstract class BaseFilter extends Filter {

    interface OnFiltering {
        void onFiltering(boolean busy);
    }

    OnFiltering onFiltering;

    protected void doBeforeFiltering() {
        if (onFiltering != null) onFiltering.onFiltering(true);
    }

    protected void doAfterFiltering() {
        if (onFiltering != null) onFiltering.onFiltering(false);
    }
}
