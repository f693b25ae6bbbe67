/*
 * Read-only product entry with id, title, cover string, summary and a price held as a whole int.
 */
package com.rs.yjc.entity;

public class Product {
	private int id;
	private String title;
	private String cover;
	private String description;
	private int price;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public int getPrice() {
		return price;
	}
}
