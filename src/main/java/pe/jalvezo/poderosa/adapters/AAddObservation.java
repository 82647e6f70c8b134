/*
 * Feeds a three-page pager whose pages are views already present in its layout. Titles and page
 * ids are chosen by position 0 to 2. The views are looked up, not created, and are never removed.
 * Each page object is the view itself, which is what the identity check relies on.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import pe.jalvezo.poderosa.R;

public class AAddObservation extends PagerAdapter {
    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Generales";
            case 1:
                return "Acciones";
            case 2:
                return "Condiciones";
            default:
                return "";
        }
    }

    // Pages are views already present in the pager's layout; they are looked up, not inflated
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // A position outside 0 to 2 keeps resId at 0, so no page id is chosen.
        int resId = 0;
        switch (position) {
            case 0:
                resId = R.id.generals;
                break;
            case 1:
                resId = R.id.actions;
                break;
            case 2:
                resId = R.id.conditions;
                break;
        }
        return collection.findViewById(resId);
    }

    /**
     * Left empty because the pages belong to the layout, so nothing is detached when the pager
     * drops a page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
