package com.calverex.android.ui.type;

import java.util.List;

/**
 * Gson model of the favorites_good response: {"code":..,"datas":{"favorites_good":[...]}}. A goods
 * item is favourited when the list has an entry.
 */
public class FavoritesListBeen {
	public String code;
	public datas datas;

	public class datas {
		public List<Object> favorites_good;
	}
}
