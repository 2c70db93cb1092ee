/*
 * A plain holder for one order comment: each field has a getter and setter that store and return
 * the value as given, with no checks. The ints read 0 and the strings and date read null until
 * set. The createdTime setter keeps the caller's Date object and the getter hands back that same
 * object, so changing it afterwards changes the stored time.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

/**
 * One message of the conversation about an order, from the customer or the restaurant.
 */
public class OrderCommentData {

	private int appOrderCommentId;
	private int orderCommentId;
	private int orderId;
	private String comments;
	/**
	 * Whose message it is; any string is accepted, with no check against a fixed set.
	 */
	private String commentFrom;
	private int createdBy;
	private Date createdTime;
	private String status;

	public int getAppOrderCommentId() {
		return appOrderCommentId;
	}
	public void setAppOrderCommentId(int appOrderCommentId) {
		this.appOrderCommentId = appOrderCommentId;
	}
	public int getOrderCommentId() {
		return orderCommentId;
	}
	public void setOrderCommentId(int orderCommentId) {
		this.orderCommentId = orderCommentId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCommentFrom() {
		return commentFrom;
	}
	public void setCommentFrom(String commentFrom) {
		this.commentFrom = commentFrom;
	}
	public int getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
