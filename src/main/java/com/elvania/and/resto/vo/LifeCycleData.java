/*
 * A plain holder for an id, a message text and a creation time, passed through its getters and
 * setters unchanged.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

/**
 * One logged app life-cycle message.
 */
public class LifeCycleData {

	private int id;
	private String message;
	/**
	 * The setter stores the caller's Date object itself. Later changes to that Date, made through
	 * its setters, also change this entry's time.
	 */
	private Date createdTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
