/*
 * Read-only server reply made of an int status and a text message.
 */
package com.rs.yjc.entity;

public class JsonTip {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
