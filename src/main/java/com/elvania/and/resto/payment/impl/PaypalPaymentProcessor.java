/*
 * PayPal processor: after the base validation, it copies the card details and derived brand onto
 * the order data. It then calls the listener at once with an empty token and no error.
 */
package com.elvania.and.resto.payment.impl;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.payment.CommonPaymentProcessor;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.stripe.android.model.Card;

public class PaypalPaymentProcessor extends CommonPaymentProcessor {

	public PaypalPaymentProcessor(RestaurantData restData, OrderData oData, Context context,
								  RestoCustomListener listener) {
		super(restData, oData, context,listener);
	}

	@Override
	public void initiateTransactionWithPG(String name, String number, int expMonth,
										  int expYear, String cvc, String cvv, String nonce)
																	throws PaymentException {

		oData.setCardNumber(number);
		oData.setCvc(cvc);
		oData.setExpMonth(expMonth);
		oData.setExpYear(2000 + expYear);

		// The Card is built only to derive the brand from the card number.
		Card stripeCard = new Card(number, expMonth, expYear, cvc);
		oData.setCardType(getCardType(stripeCard.getType()));

		listener.onPaymentTokenCreated("", null);
	}
}
