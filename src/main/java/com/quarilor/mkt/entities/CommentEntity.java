/*
 * Plain data holder for one comment: who wrote it, their icon and name, and the text and time.
 */
package com.quarilor.mkt.entities;

/**
 * One comment of an app; commentTime is epoch milliseconds as text.
 */
public class CommentEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * userId and commentId have setters only, so nothing here reads them back.
	 */
	private int userId;
	/**
	 * The text fields start as "", so their getters give an empty string unless a setter stores
	 * null.
	 */
	private String icon = "";
	private String name = "";
	private int commentId;
	private String content = "";
	private String commentTime = "";

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

}
