/*
 * Groups CartBeen cart_list entries under one shopName with sum and m6_vip; isCheck starts false.
 */
package com.calverex.android.model;

import com.calverex.android.ui.cart.CartBeen;

import java.util.ArrayList;

public class M6CartBeen {
    public ArrayList<CartBeen.datas.cart_list> cart_lists;
    public String m6_vip;
    public String shopName;
    public String sum;
    public boolean isCheck = false;
}
