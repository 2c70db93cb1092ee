/*
 * Stripe processor: it builds a Stripe Card with the cardholder name and records the number and
 * brand on the order data. It then asks Stripe for a token asynchronously. The callback passes
 * either the token id or the error message to the listener.
 */
package com.elvania.and.resto.payment.impl;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.payment.CommonPaymentProcessor;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripePaymentProcessor extends CommonPaymentProcessor {

	public StripePaymentProcessor(RestaurantData restData, OrderData oData, Context context,
								  RestoCustomListener listener) {
		super(restData, oData, context,listener);
	}

	@Override
	public void initiateTransactionWithPG(String name, String number, int expMonth,
											 int expYear, String cvc, String cvv, String nonce)
																			throws PaymentException {

		Card stripeCard = new Card(number, expMonth, expYear, cvc);
		stripeCard.setName(name);

		oData.setCardNumber(number);
		oData.setCardType(getCardType(stripeCard.getType()));

		Stripe stripe = new Stripe(context);

		String publishableKey = "";
		// Ad hoc payments use the publishable key from the app config; all other payments use the
		// key from the app state.
		if(!oData.isAdhocPayment()){
			publishableKey = RestoAppCache.getAppState(context).getPublishableKey();
		} else {
			publishableKey = RestoAppCache.getAppConfig(context).getAdhocPaymentPublishableKey();
		}
		stripe.createToken(
				stripeCard,
				publishableKey,
				new TokenCallback() {

					// The listener runs before tokenStr is assigned, so code inside the listener
					// still sees the previous tokenStr value.
					public void onSuccess(Token token) {
						listener.onPaymentTokenCreated(token.getId(), null);
						tokenStr = token.getId();
					}

					// On failure, the listener gets an empty token and the localized error text,
					// and the card number is then cleared from the order data.
					public void onError(Exception error) {
						tokenStr = "";
						listener.onPaymentTokenCreated("", error.getLocalizedMessage());
						oData.setCardNumber("");
					}
				}

		);
	}
}
