/*
 * Checked exception holding either a numeric message id or a text message; only the one given to
 * the constructor is set.
 */
package com.elvania.and.common.exception;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 9L;
	private int msgId;  
	private String msg;
    
	public ValidationException(int msgId) {
		super();
		this.msgId = msgId;
	}
	
	public ValidationException(String msg) {
		super();
		this.msg = msg;
	}
	
	public int getMessageId() {
		return msgId;
	}

	public String getMessage() {
		return msg;
	}

	
  
}
