package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.DelAddressData;

import java.io.Serializable;

/**
 * Callbacks for UI events: payment results, created payment tokens, picked date-times, selected
 * list items, chosen delivery addresses and dialog button clicks. Because it extends Serializable,
 * an implementation can travel as a serializable extra.
 */
public interface RestoCustomListener extends Serializable {
    void onPaymentCompleted(boolean paymentSuccess, String orderReviewJSON);
    void onPaymentTokenCreated(String paymentTokenJSON, String cardNo4Digit);
    void onDateTimeSelected(long timeSelected);
    void onItemSelected(int groupId, int childId, int selection);
    void onDeliveryOptionSelected(DelAddressData selectedAddress);
	void onDialogButtonClicked(boolean paymentSuccess);
}
