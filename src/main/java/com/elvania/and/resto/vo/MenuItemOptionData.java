/*
 * Holds one option question of a menu item and up to 25 priced answers, and turns the answers that
 * are in use into order detail options. The numbered accessors getOptionN, setOptionN,
 * getOptionPriceN and setOptionPriceN read and write two fixed arrays at index N - 1, so a row's
 * columns can be filled one slot at a time. getOptionDescList and the two getOptionAnswerList
 * methods then walk the arrays in slot order and skip any slot whose text AndroidAppUtil.isBlank
 * reports as blank. The map form of getOptionAnswerList is built from the list form.
 */
package com.elvania.and.resto.vo;

import com.elvania.and.common.util.AndroidAppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One option question of a menu item (optionDesc) with up to 25 answers, each with an extra price.
 * The answers sit in numbered slots 1 to 25 (OPTION_n and PRICE_n columns); a blank slot is unused.
 * singleSelect "Y" allows one answer only. A positive maxSelectionNumber asks the answer per dish,
 * for that many dishes.
 */
public class MenuItemOptionData {

	/**
	 * The option id is copied into every answer the builders create, which ties each answer back
	 * to this question.
	 */
	private int menuOptionId;
	private int menuId;
	/**
	 * restoId is stored here but is not passed to the built answers.
	 */
	private int restoId;
	private String optionDesc;
	/**
	 * singleSelect is stored only. Neither builder reads it, so enforcing single selection is left
	 * to callers.
	 */
	private String singleSelect;
	/**
	 * Only stored here. The builders take their selection count as a parameter instead of reading
	 * this field.
	 */
	private int maxSelectionNumber;
	/**
	 * The display sequence and price label are stored as given and are not used by the builders.
	 */
	private int displaySequence;
	private String priceLbl;
	private String status;
	private long lastModifiedTime;
	/**
	 * Answer texts and their prices; slot n is at index n - 1.
	 */
	private String[] options = new String[25];
	/**
	 * Parallel to options, so the price at index i belongs to the text at index i. Prices default
	 * to 0.0f, which means a slot with text but no price costs 0, and a price in a blank slot is
	 * never read by the builders.
	 */
	private float[] optionPrices = new float[25];

	public int getMenuOptionId() {
		return menuOptionId;
	}
	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getOptionDesc() {
		return optionDesc;
	}
	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}
	public String getSingleSelect() {
		return singleSelect;
	}
	public void setSingleSelect(String singleSelect) {
		this.singleSelect = singleSelect;
	}
	public int getMaxSelectionNumber() {
		return maxSelectionNumber;
	}
	public void setMaxSelectionNumber(int maxSelectionNumber) {
		this.maxSelectionNumber = maxSelectionNumber;
	}
	public int getDisplaySequence() {
		return displaySequence;
	}
	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}
	public String getPriceLbl() {
		return priceLbl;
	}
	public void setPriceLbl(String priceLbl) {
		this.priceLbl = priceLbl;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	/**
	 * Slot accessors: getOptionN reads options[N - 1], so setOption3, for example, writes
	 * options[2]. Setting a slot to blank text takes it out of use.
	 */
	public String getOption1() { return options[0]; }
	public void setOption1(String option1) { options[0] = option1; }
	public String getOption2() { return options[1]; }
	public void setOption2(String option2) { options[1] = option2; }
	public String getOption3() { return options[2]; }
	public void setOption3(String option3) { options[2] = option3; }
	public String getOption4() { return options[3]; }
	public void setOption4(String option4) { options[3] = option4; }
	public String getOption5() { return options[4]; }
	public void setOption5(String option5) { options[4] = option5; }
	public String getOption6() { return options[5]; }
	public void setOption6(String option6) { options[5] = option6; }
	public String getOption7() { return options[6]; }
	public void setOption7(String option7) { options[6] = option7; }
	public String getOption8() { return options[7]; }
	public void setOption8(String option8) { options[7] = option8; }
	public String getOption9() { return options[8]; }
	public void setOption9(String option9) { options[8] = option9; }
	public String getOption10() { return options[9]; }
	public void setOption10(String option10) { options[9] = option10; }
	public String getOption11() { return options[10]; }
	public void setOption11(String option11) { options[10] = option11; }
	public String getOption12() { return options[11]; }
	public void setOption12(String option12) { options[11] = option12; }
	public String getOption13() { return options[12]; }
	public void setOption13(String option13) { options[12] = option13; }
	public String getOption14() { return options[13]; }
	public void setOption14(String option14) { options[13] = option14; }
	public String getOption15() { return options[14]; }
	public void setOption15(String option15) { options[14] = option15; }
	public String getOption16() { return options[15]; }
	public void setOption16(String option16) { options[15] = option16; }
	public String getOption17() { return options[16]; }
	public void setOption17(String option17) { options[16] = option17; }
	public String getOption18() { return options[17]; }
	public void setOption18(String option18) { options[17] = option18; }
	public String getOption19() { return options[18]; }
	public void setOption19(String option19) { options[18] = option19; }
	public String getOption20() { return options[19]; }
	public void setOption20(String option20) { options[19] = option20; }
	public String getOption21() { return options[20]; }
	public void setOption21(String option21) { options[20] = option21; }
	public String getOption22() { return options[21]; }
	public void setOption22(String option22) { options[21] = option22; }
	public String getOption23() { return options[22]; }
	public void setOption23(String option23) { options[22] = option23; }
	public String getOption24() { return options[23]; }
	public void setOption24(String option24) { options[23] = option24; }
	public String getOption25() { return options[24]; }
	public void setOption25(String option25) { options[24] = option25; }

	/**
	 * Price accessors follow the same rule: setOptionPrice7 writes optionPrices[6], which pairs
	 * with options[6].
	 */
	public float getOptionPrice1() { return optionPrices[0]; }
	public void setOptionPrice1(float optionPrice1) { optionPrices[0] = optionPrice1; }
	public float getOptionPrice2() { return optionPrices[1]; }
	public void setOptionPrice2(float optionPrice2) { optionPrices[1] = optionPrice2; }
	public float getOptionPrice3() { return optionPrices[2]; }
	public void setOptionPrice3(float optionPrice3) { optionPrices[2] = optionPrice3; }
	public float getOptionPrice4() { return optionPrices[3]; }
	public void setOptionPrice4(float optionPrice4) { optionPrices[3] = optionPrice4; }
	public float getOptionPrice5() { return optionPrices[4]; }
	public void setOptionPrice5(float optionPrice5) { optionPrices[4] = optionPrice5; }
	public float getOptionPrice6() { return optionPrices[5]; }
	public void setOptionPrice6(float optionPrice6) { optionPrices[5] = optionPrice6; }
	public float getOptionPrice7() { return optionPrices[6]; }
	public void setOptionPrice7(float optionPrice7) { optionPrices[6] = optionPrice7; }
	public float getOptionPrice8() { return optionPrices[7]; }
	public void setOptionPrice8(float optionPrice8) { optionPrices[7] = optionPrice8; }
	public float getOptionPrice9() { return optionPrices[8]; }
	public void setOptionPrice9(float optionPrice9) { optionPrices[8] = optionPrice9; }
	public float getOptionPrice10() { return optionPrices[9]; }
	public void setOptionPrice10(float optionPrice10) { optionPrices[9] = optionPrice10; }
	public float getOptionPrice11() { return optionPrices[10]; }
	public void setOptionPrice11(float optionPrice11) { optionPrices[10] = optionPrice11; }
	public float getOptionPrice12() { return optionPrices[11]; }
	public void setOptionPrice12(float optionPrice12) { optionPrices[11] = optionPrice12; }
	public float getOptionPrice13() { return optionPrices[12]; }
	public void setOptionPrice13(float optionPrice13) { optionPrices[12] = optionPrice13; }
	public float getOptionPrice14() { return optionPrices[13]; }
	public void setOptionPrice14(float optionPrice14) { optionPrices[13] = optionPrice14; }
	public float getOptionPrice15() { return optionPrices[14]; }
	public void setOptionPrice15(float optionPrice15) { optionPrices[14] = optionPrice15; }
	public float getOptionPrice16() { return optionPrices[15]; }
	public void setOptionPrice16(float optionPrice16) { optionPrices[15] = optionPrice16; }
	public float getOptionPrice17() { return optionPrices[16]; }
	public void setOptionPrice17(float optionPrice17) { optionPrices[16] = optionPrice17; }
	public float getOptionPrice18() { return optionPrices[17]; }
	public void setOptionPrice18(float optionPrice18) { optionPrices[17] = optionPrice18; }
	public float getOptionPrice19() { return optionPrices[18]; }
	public void setOptionPrice19(float optionPrice19) { optionPrices[18] = optionPrice19; }
	public float getOptionPrice20() { return optionPrices[19]; }
	public void setOptionPrice20(float optionPrice20) { optionPrices[19] = optionPrice20; }
	public float getOptionPrice21() { return optionPrices[20]; }
	public void setOptionPrice21(float optionPrice21) { optionPrices[20] = optionPrice21; }
	public float getOptionPrice22() { return optionPrices[21]; }
	public void setOptionPrice22(float optionPrice22) { optionPrices[21] = optionPrice22; }
	public float getOptionPrice23() { return optionPrices[22]; }
	public void setOptionPrice23(float optionPrice23) { optionPrices[22] = optionPrice23; }
	public float getOptionPrice24() { return optionPrices[23]; }
	public void setOptionPrice24(float optionPrice24) { optionPrices[23] = optionPrice24; }
	public float getOptionPrice25() { return optionPrices[24]; }
	public void setOptionPrice25(float optionPrice25) { optionPrices[24] = optionPrice25; }

	/**
	 * The texts of the used answer slots, in slot order.
	 */
	public ArrayList<String> getOptionDescList() {
		// A new list is built on each call, so a caller can change it without affecting this
		// object's arrays.
		ArrayList<String> list = new ArrayList<String>();
		// Walks all 25 slots in order, so the output keeps slot order.
		for (String option : options) {
			// Skips unused slots. For example, if slots 1 and 4 hold "Small" and "Large" and the
			// rest are blank, the result is [Small, Large].
			if (!AndroidAppUtil.isBlank(option)) {
				list.add(option);
			}
		}
		return list;
	}

	/**
	 * The used answers as unsaved order detail options keyed by answer text, in slot order. With
	 * selectFirst the first answer starts selected, as a new order line preselects it; otherwise
	 * none is. A text used in two slots keeps only the later one.
	 */
	public LinkedHashMap<String, OrderDetailOptionData> getOptionAnswerList(boolean selectFirst) {
		// A LinkedHashMap keeps insertion order, so the slot order of the answers survives keying
		// them by text.
		LinkedHashMap<String, OrderDetailOptionData> map = new LinkedHashMap<String, OrderDetailOptionData>();
		// Delegates to the list builder with a selection count of 0, so the answers get no
		// per-dish selection flags.
		for (OrderDetailOptionData answer : getOptionAnswerList(selectFirst, 0)) {
			// When a text repeats, put replaces the value but the key keeps the position of its
			// first slot. For example, if "Large" is in slots 2 and 5, the map holds slot 5's
			// answer at slot 2's place.
			map.put(answer.getMenuOption(), answer);
		}
		return map;
	}

	/**
	 * The used answers as unsaved order detail options, in slot order, each carrying the option
	 * id, answer text, price and question text. A positive selectionCount gives every answer that
	 * many per-dish selection flags, all false. With selectFirst the first answer is marked
	 * selected.
	 */
	public ArrayList<OrderDetailOptionData> getOptionAnswerList(boolean selectFirst, int selectionCount) {
		// A new list is built on each call. It also acts as the marker for the first used slot
		// below.
		ArrayList<OrderDetailOptionData> list = new ArrayList<OrderDetailOptionData>();
		// All 25 indices are visited so that the text and price at the same index stay paired.
		for (int i = 0; i < options.length; i++) {
			// Blank slots are skipped, and any price stored in them is dropped along with them.
			if (!AndroidAppUtil.isBlank(options[i])) {
				// selectFirst && list.isEmpty() is true only for the first used slot, because the
				// list is still empty at that point. For example, with slot 1 blank, slot 2 "Mild"
				// and slot 3 "Hot", and selectFirst true, Mild is selected and Hot is not. The
				// question text is passed in two argument positions.
				list.add(new OrderDetailOptionData(0, 0, 0, menuOptionId, options[i], optionPrices[i],
						optionDesc, optionDesc, selectFirst && list.isEmpty(), selectionCount));
			}
		}
		// An empty list is returned when every slot is blank.
		return list;
	}
}
