/*
 * Entry point for card payments: it picks the processor subclass that matches the restaurant's
 * configured processor code and runs its validate-then-process flow. A code with no matching
 * subclass, such as PAYTM or null, yields no processor. The call then returns without validating,
 * processing or notifying the listener, and without an exception.
 */
package com.elvania.and.resto.payment;

import android.content.Context;

import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.payment.impl.AuthorizeNetPaymentProcessor;
import com.elvania.and.resto.payment.impl.PaypalPaymentProcessor;
import com.elvania.and.resto.payment.impl.StripePaymentProcessor;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;

public class PaymentProcessorUtil {

    public static void initiateTransaction(RestaurantData restData, OrderData oData, Context context,
                                           RestoCustomListener listener,
                                           String name, String number, int expMonth, int expYear, String cvc,
                                           String cvv,  String nonce) throws PaymentException {
        CommonPaymentProcessor commonPaymentProcessor = getPaymentProcessor(restData, oData, context, listener);
        if(commonPaymentProcessor != null) {
            commonPaymentProcessor.initiateTransaction(name, number, expMonth, expYear, cvc, cvv, nonce);
        }
    }

    /**
     * Maps STRIPE, AUTHN and PAYPAL to a new processor instance on each call. The comparison is
     * case-sensitive, so "stripe" returns null.
     */
    private static CommonPaymentProcessor getPaymentProcessor(RestaurantData restData, OrderData oData,
                                                              Context context, RestoCustomListener listener){
        CommonPaymentProcessor commonPaymentProcessor = null;
        String paymentProcessor = restData.getPaymentProcessor();
        if("STRIPE".equals(paymentProcessor)){
            commonPaymentProcessor = new StripePaymentProcessor(restData, oData, context,listener);
        } else if("AUTHN".equals(paymentProcessor)){
            commonPaymentProcessor = new AuthorizeNetPaymentProcessor(restData, oData, context,listener);
        } else if("PAYPAL".equals(paymentProcessor)){
            commonPaymentProcessor = new PaypalPaymentProcessor(restData, oData, context,listener);
        }

        return commonPaymentProcessor;
    }

}
