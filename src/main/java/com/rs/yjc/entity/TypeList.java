/*
 * A page size and a list of Article entries; unlike ProTypeList it has no count field.
 */
package com.rs.yjc.entity;

import java.util.List;

public class TypeList {
	private int pageSize;
	private List<Article> articleList;

	public int getPageSize() {
		return pageSize;
	}

	public List<Article> getArticleList() {
		return articleList;
	}
}
