/*
 * Checked exception for payment failures. The message-only constructor sets a fresh Exception as
 * the cause, so that cause is not null.
 */
package com.elvania.and.resto.payment;

public class PaymentException extends Exception {

    private static final long serialVersionUID = 11l;

    public PaymentException(Exception ex,String msg){
    	super(msg, ex);
    }

    public PaymentException(String msg){
    	super(msg, new Exception());
    }

}
