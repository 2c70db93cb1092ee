/*
 * Base for card payment processors: initiateTransaction checks the card fields with the Stripe
 * Card model, then passes the same arguments to the subclass's initiateTransactionWithPG, which
 * reports back through the listener. Subclasses share the restaurant data, the order data they
 * write card details into, the context, the listener and a token string. When the restaurant's
 * processor code is PAYTM, the card check is skipped and the subclass is called directly.
 */
package com.elvania.and.resto.payment;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.stripe.android.model.Card;

public abstract class CommonPaymentProcessor {

	protected Context context;
	protected RestaurantData restData;
	protected OrderData oData;
	/**
	 * Set only by the Stripe subclass's callback: the token id on success, an empty string on
	 * failure.
	 */
	protected String tokenStr;
	protected RestoCustomListener listener;

	protected CommonPaymentProcessor(RestaurantData restData, OrderData oData, Context context,
									 RestoCustomListener listener){
		this.restData = restData;
		this.context = context;
		this.oData = oData;
		this.listener = listener;
	}

	public void initiateTransaction(String name, String number, int expMonth, int expYear, String cvc,
									String cvv,  String nonce) throws PaymentException {
		// The processor code is read from restData before anything else, so restData must be
		// non-null.
		if("PAYTM".equals(restData.getPaymentProcessor())){
			// no card validation for PAYTM
		} else {
			if (!doBasicValidation(number, expMonth, expYear, cvc)) {
				return;
			}
		}
		initiateTransactionWithPG(name, number, expMonth, expYear, cvc, cvv, nonce);
	}

	/**
	 * Returns true when number, expiry and CVC all pass. Otherwise the first failing check, in
	 * that order, is thrown as a PaymentException with a message for the user. For example, a card
	 * with both a bad number and a bad CVC reports only the number.
	 */
	private boolean doBasicValidation(String number, int expMonth, int expYear, String cvc) throws PaymentException {
		Card stripeCard = new Card(number, expMonth, expYear, cvc);
		String errMsg = "";

		// card number first, then expiry date, then CVC
		if (!stripeCard.validateNumber()) {
			errMsg = "The card number that you entered is invalid";
		} else if (!stripeCard.validateExpiryDate()) {
			errMsg = "The expiration date that you entered is invalid";
		} else if (!stripeCard.validateCVC()) {
			errMsg = "The CVV code that you entered is invalid";
		}
		if (!AppUtil.isBlank(errMsg)) {
			throw new PaymentException(errMsg);
		}
		return true;
	}

	public abstract void initiateTransactionWithPG(String name, String number, int expMonth,
													  int expYear, String cvc, String cvv,
													  String nonce) throws PaymentException;

	/**
	 * Maps Stripe brand names to the lowercase codes stored on the order. For example, "Visa"
	 * gives "visa" and "Diners Club" gives "dclub"; any name not listed, including null, gives an
	 * empty string.
	 */
	protected String getCardType(String stripeType) {
		String cardTypeStr = "";
		if ("Visa".equals(stripeType)) {
			cardTypeStr = "visa";
		} else if ("MasterCard".equals(stripeType)) {
			cardTypeStr = "mastercard";
		} else if ("American Express".equals(stripeType)) {
			cardTypeStr = "amex";
		} else if ("Discover".equals(stripeType)) {
			cardTypeStr = "discover";
		} else if ("Diners Club".equals(stripeType)) {
			cardTypeStr = "dclub";
		} else if ("JCB".equals(stripeType)) {
			cardTypeStr = "jcb";
		} else if ("Unknown".equals(stripeType)) {
			cardTypeStr = "unkown";
		}
		return cardTypeStr;

	}
}
