/*
 * Read-only article detail: title, author, content, image address, source and summary. Unlike
 * Article, it has no id and keeps its time as the raw string.
 */
package com.rs.yjc.entity;

public class Articleii {
	private String title;
	private String author;
	private String addtime;
	private String content;
	private String imgurl;
	private String copyfrom;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public String getDescription() {
		return description;
	}
}
