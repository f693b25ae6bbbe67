/*
 * One page of replies: a count, a page size and a list of Reply entries.
 */
package com.rs.yjc.entity;

import java.util.List;

public class ReplyList {
	private int count;
	private int pageSize;
	private List<Reply> replyList;

	public int getCount() {
		return count;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Reply> getReplyList() {
		return replyList;
	}
}
