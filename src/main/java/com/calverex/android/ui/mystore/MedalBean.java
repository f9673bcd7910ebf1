/*
 * Holds one medal's name, the only field MedalGridAdapter shows in a cell.
 */
package com.calverex.android.ui.mystore;

/**
 * 勋章Bean
 */
public class MedalBean {

	public String Name; // 勋章名

}
