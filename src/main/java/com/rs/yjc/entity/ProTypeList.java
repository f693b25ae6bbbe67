/*
 * One page of results: a count, a page size and a list of Product entries.
 */
package com.rs.yjc.entity;

import java.util.List;

public class ProTypeList {
	private int count;
	private int pageSize;
	private List<Product> productList;

	public int getCount() {
		return count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Product> getProductList() {
		return productList;
	}
}
