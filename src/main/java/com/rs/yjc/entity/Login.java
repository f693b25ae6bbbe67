/*
 * Read-only reply that adds a Member record to the same status and message as JsonTip.
 */
package com.rs.yjc.entity;

public class Login {
	private int status;
	private String message;
	private Member member;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Member getMember() {
		return member;
	}
}
