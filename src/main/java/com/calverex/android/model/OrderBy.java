package com.calverex.android.model;

/**
 * One entry of the sort menu: order is the direction sent as order ("1" ascending, "2"
 * descending, "" none), gc_type the sort key sent as key ("3" price, "1" sales, "2" popularity).
 */
public class OrderBy {

	private String order;
	private String name;
	private String gc_type;

	public OrderBy(String order, String name, String gc_type) {
		this.order = order;
		this.name = name;
		this.gc_type = gc_type;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public String getGc_type() {
		return gc_type;
	}
}
