/*
 * Read-only article list entry: id, title, author, source, image address, summary and a Date,
 * which MyGson's date pattern is set up to read.
 */
package com.rs.yjc.entity;

import java.util.Date;

public class Article {
	private int aid;
	private String title;
	private String author;
	private String copyfrom;
	private String imgurl;
	private String description;
	private Date date;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getDescription() {
		return description;
	}

	public Date getDate() {
		return date;
	}
}
