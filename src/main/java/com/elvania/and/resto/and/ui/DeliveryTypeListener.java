package com.elvania.and.resto.and.ui;

/**
 * Told by OrderTypeDeliveryDialog which order type (dine-in, carry-out, delivery...) the user picked.
 */
public interface DeliveryTypeListener {

	void onDeliveryTypeChaged(String deliveryType);

}
