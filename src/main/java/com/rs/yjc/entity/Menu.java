/*
 * Read-only category entry with its own id, a parent id and a display name.
 */
package com.rs.yjc.entity;

public class Menu {
	private int typeid;
	private int pid;
	private String name;

	public int getTypeid() {
		return typeid;
	}

	public int getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	// 下拉框显示栏目名
	@Override
	public String toString() {
		return name;
	}
}
