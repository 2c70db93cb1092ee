/*
 * A plain holder for one feedback entry. Each getter and setter passes its value through
 * unchanged, and there are no checks between fields. An entry can exist with or without a reply.
 */
package com.elvania.and.resto.vo;

/**
 * A feedback message sent by a customer and the restaurant's reply. Times are in milliseconds.
 */
public class FeedbackData {

	/**
	 * Two separate ids for one entry. This class keeps both and never maps one to the other.
	 */
	private int appFeedbackId;
	private int feedbackId;
	private int restaurantId;
	/**
	 * personId and linkId are ints that read 0 until set, and nothing here checks that they refer
	 * to existing records.
	 */
	private int personId;
	private int linkId;
	/**
	 * The name, email and contact number are stored as given, with no format checks.
	 */
	private String fullName;
	private String emailId;
	private String contactNo;
	/**
	 * fbType and fbStatus are free text, and this class defines no allowed values for them.
	 */
	private String fbType;
	private String fbStatus;
	/**
	 * The rating is held as text rather than a number, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String rating;
	private String feedback;
	/**
	 * The reply stays null until setFeedbackReply is called.
	 */
	private String feedbackReply;
	/**
	 * Both times are longs. Nothing here requires lastModifiedTime to be at least createdTime.
	 */
	private long createdTime;
	private long lastModifiedTime;

	public int getAppFeedbackId() {
		return appFeedbackId;
	}
	public void setAppFeedbackId(int appFeedbackId) {
		this.appFeedbackId = appFeedbackId;
	}
	public int getFeedbackId() {
		return feedbackId;
	}
	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getLinkId() {
		return linkId;
	}
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getFbType() {
		return fbType;
	}
	public void setFbType(String fbType) {
		this.fbType = fbType;
	}
	public String getFbStatus() {
		return fbStatus;
	}
	public void setFbStatus(String fbStatus) {
		this.fbStatus = fbStatus;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getFeedbackReply() {
		return feedbackReply;
	}
	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
