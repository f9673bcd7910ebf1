/*
 * Adapter base class for swipe-menu lists, with swiping enabled at every position unless a
 * subclass overrides this.
 */
package com.calverex.android.geecloud.View.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * ListView adapter
 * 
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {


    public boolean getSwipEnableByPosition(int position){
        return true;
    }

}
