/*
 * Checked exception that carries either a numeric message id or a text message; each constructor
 * sets one, so the other stays 0 or null.
 */
package com.elvania.and.common.exception;

public class ApplicationException extends Exception {

	private static final long serialVersionUID = 10L;
	private int msgId;  
	private String msg;
    
	public ApplicationException(int msgId) {
		super();
		this.msgId = msgId;
	}
	
	public ApplicationException(String msg) {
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
