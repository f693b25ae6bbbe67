/*
 * Read-only reply entry: author, post time as raw text, and content.
 */
package com.rs.yjc.entity;

public class Reply {
	private String author;
	private String ptime;
	private String content;

	public String getAuthor() {
		return author;
	}

	public String getPtime() {
		return ptime;
	}

	public String getContent() {
		return content;
	}
}
