// Stand-in for the maker's own acs.utils widget library (not served by any registry): only the
// members this app calls, written from its callers.
package acs.utils;

import android.content.Context;

public class Acs {

    public static int px(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
