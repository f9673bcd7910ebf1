package com.calverex.android.model;

/**
 * A goods line of an order; its callers only hold it in a list.
 */
public class OrderGoodsList {
}
