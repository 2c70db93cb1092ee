package com.elvania.and.resto.and.ui;

import com.elvania.and.resto.vo.GiftCardRechargeOptionData;

/**
 * Callbacks of the gift card detail screens: a recharge deal picked, going on to pay for it, and
 * the card's available credit to show.
 */
public interface GiftCardOptionsLisener {

	void onRechargeOptionSelected(GiftCardRechargeOptionData selectedDeal);

	void onProceed2Payment(GiftCardRechargeOptionData selectedDeal, String gcCode, float rechargeAmount);

	void onShowAvailableCredit(float availableCredit);

}
