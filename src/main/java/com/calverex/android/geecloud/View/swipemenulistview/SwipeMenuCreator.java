package com.calverex.android.geecloud.View.swipemenulistview;

/**
 * Fills a swipe menu with its items
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add their items to the menu they are given.
     */
    public void create(SwipeMenu menu);

}
