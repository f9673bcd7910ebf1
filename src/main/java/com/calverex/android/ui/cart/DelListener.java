/*
 * Callback that CartGoodsView fires once the server confirms an item removal.
 */
package com.calverex.android.ui.cart;

public interface DelListener {
    public void onDel();
}
