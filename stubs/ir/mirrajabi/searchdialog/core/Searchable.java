// Stand-in for the search-dialog library ir.mirrajabi.searchdialog (not served by any registry):
// an item that the search dialog lists by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
