/*
 * Read-only list entry: an id, a title, an int total, the last time as a raw string and the
 * author.
 */
package com.rs.yjc.entity;

public class Articleiii {
	private int aid;
	private String title;
	private int total;
	private String lasttime;
	private String author;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public int getTotal() {
		return total;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getAuthor() {
		return author;
	}
}
