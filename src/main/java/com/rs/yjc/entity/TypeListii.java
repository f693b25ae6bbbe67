/*
 * Same shape as TypeList, but it holds Articleiii entries instead of Article.
 */
package com.rs.yjc.entity;

import java.util.List;

public class TypeListii {
	private int pageSize;
	private List<Articleiii> articleList;

	public int getPageSize() {
		return pageSize;
	}

	public List<Articleiii> getArticleList() {
		return articleList;
	}
}
