/*
 * Read-only member record that exposes only the mname value.
 */
package com.rs.yjc.entity;

public class Member {
	private String mname;

	public String getMname() {
		return mname;
	}
}
