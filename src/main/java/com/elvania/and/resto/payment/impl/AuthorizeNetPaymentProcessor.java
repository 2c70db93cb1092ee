/*
 * Authorize.Net processor: after the base validation, it writes the card number, CVC, expiry and
 * brand onto the order data. It then calls the listener at once with an empty token and no error;
 * no token request is made here.
 */
package com.elvania.and.resto.payment.impl;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.payment.CommonPaymentProcessor;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.stripe.android.model.Card;

public class AuthorizeNetPaymentProcessor extends CommonPaymentProcessor {


	public AuthorizeNetPaymentProcessor(RestaurantData restData, OrderData oData, Context context,
											 RestoCustomListener listener) {
		super(restData, oData, context,listener);
	}

	@Override
	public void initiateTransactionWithPG(final String name, final String number, final int expMonth,
											 final int expYear, final String cvc, String cvv, String nonce)
																			throws PaymentException {
		oData.setCardNumber(number);
		oData.setCvc(cvc);
		oData.setExpMonth(expMonth);
		// Stores a four-digit year by adding 2000 to the two-digit input, so 27 becomes 2027.
		oData.setExpYear(2000 + expYear);

		Card stripeCard = new Card(number, expMonth, expYear, cvc);
		oData.setCardType(getCardType(stripeCard.getType()));

		listener.onPaymentTokenCreated("", null);
	}


}
