/* Replacement for the ConvenientBanner 2.0 library (not served by any registry): the members the app calls, doing the work for real. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes the view of one page and fills it with that page's data. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
