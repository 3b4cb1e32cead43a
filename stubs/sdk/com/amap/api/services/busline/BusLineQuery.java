// Stand-in for the AMap search SDK's BusLineQuery.
// Part of the bus-line search replacement: what to search (a line name or a line id), in which
// city, which page (pages count from 0) of what size.
package com.amap.api.services.busline;

public class BusLineQuery {

	public enum SearchType {
		BY_LINE_NAME, BY_LINE_ID
	}

	final String query;
	final SearchType category;
	final String city;
	int pageSize = 10;
	int pageNumber = 0;

	public BusLineQuery(String query, SearchType category, String city) {
		this.query = query;
		this.category = category;
		this.city = city;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setPageNumber(int number) {
		pageNumber = number;
	}
}
