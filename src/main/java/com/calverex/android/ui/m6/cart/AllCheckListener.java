/*
 * Callback the cart adapter uses to report whether every group is checked.
 */
package com.calverex.android.ui.m6.cart;

public abstract class AllCheckListener {
    public abstract void onAllCheckListener(boolean isAll);
}
