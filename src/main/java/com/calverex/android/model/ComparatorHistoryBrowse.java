/*
 * Orders HistoryBrowse objects by the compareTo of their getId values. Arguments that are not
 * HistoryBrowse fail at the cast.
 */
package com.calverex.android.model;

import java.util.Comparator;

//历史浏览里面根据id排序
class ComparatorHistoryBrowse implements Comparator{

	@Override
	public int compare(Object first, Object second) {
		
		HistoryBrowse firstBrowse = (HistoryBrowse)first;
		HistoryBrowse secondBrowse = (HistoryBrowse)second;
		
		return firstBrowse.getId().compareTo(secondBrowse.getId());
	}

}
