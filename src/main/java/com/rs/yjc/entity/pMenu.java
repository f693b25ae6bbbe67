/*
 * Read-only product category entry of an id and a name.
 */
package com.rs.yjc.entity;

public class pMenu {
	private int protypeid;
	private String protypename;

	public int getProtypeid() {
		return protypeid;
	}

	public String getProtypename() {
		return protypename;
	}
}
