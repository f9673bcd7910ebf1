/*
 * Holds the loaded cart's items grouped into one Shop per store name.
 */
package com.calverex.android.ui.cart;

import java.util.ArrayList;

public class MyCartBeen {
    public ArrayList<Shop> arrayListShops=new ArrayList<>();
}
