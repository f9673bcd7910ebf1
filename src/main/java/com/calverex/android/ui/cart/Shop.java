/*
 * One store's group of cart items, named by store name.
 */
package com.calverex.android.ui.cart;

import java.util.ArrayList;

public class Shop {
    public String name;
    public ArrayList<CartBeen.datas.cart_list> arrayList = new ArrayList<>();
    public boolean isCheck = false;
}
