package com.elvania.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Plain Java helpers shared by the app: blank checks, lenient number parsing, reading fields of
 * "~" split records, display formatting of amounts, and the one-way encoding of values the app
 * must not send in clear.
 */
public class AppUtil {

	public static boolean isBlank(String valueStr) {
		// The literal text "null", in any case, counts as blank alongside null and whitespace-only
		// strings.
		if (valueStr == null || valueStr.trim().length() <= 0 || valueStr.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotBlank(String valueStr) {
		return !isBlank(valueStr);
	}

	/**
	 * Blank, or the text "null" with surrounding spaces.
	 */
	public static boolean isBlankCheckNullStr(String valueStr) {
		return isBlank(valueStr) || "null".equalsIgnoreCase(valueStr.trim());
	}

	public static int parseInt(String valueStr) {
		return valueStr != null && valueStr.length() > 0 ? Integer.parseInt(valueStr) : 0;
	}

	public static long parseLong(String valueStr) {
		return valueStr != null && valueStr.length() > 0 ? Long.parseLong(valueStr) : 0;
	}

	public static float parseFloat(String valueStr) {
		return valueStr != null && valueStr.length() > 0 ? Float.parseFloat(valueStr) : 0;
	}

	public static double parseDouble(String valueStr) {
		return valueStr != null && valueStr.length() > 0 ? Double.parseDouble(valueStr) : 0;
	}

	/**
	 * An index past the end yields "" instead of throwing.
	 */
	public static String getValAtIndex(String[] valArr, int indexToBeParsed) {
		if (valArr.length <= indexToBeParsed) return "";
		return valArr[indexToBeParsed];
	}

	public static int getIntValAtIndex(String[] valArr, int indexToBeParsed) {
		return parseInt(getValAtIndex(valArr, indexToBeParsed));
	}

	public static long getLongValAtIndex(String[] valArr, int indexToBeParsed) {
		return parseLong(getValAtIndex(valArr, indexToBeParsed));
	}

	public static float getFloatValAtIndex(String[] valArr, int indexToBeParsed) {
		return parseFloat(getValAtIndex(valArr, indexToBeParsed));
	}

	public static double getDoubleValAtIndex(String[] valArr, int indexToBeParsed) {
		return parseDouble(getValAtIndex(valArr, indexToBeParsed));
	}

	/**
	 * Two decimals with a dot, e.g. 5 gives "5.00".
	 */
	public static String formatNumber(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * The currency symbol followed by the amount, e.g. "$" and 5 give "$5.00".
	 */
	public static String formatWithCurrency(float amount, String currency) {
		return currency + formatNumber(amount);
	}

	/**
	 * Whole quantities without decimals ("2"), others with two ("1.50").
	 */
	public static String formatQuantity(float quantity) {
		if (quantity == (long) quantity) {
			return String.valueOf((long) quantity);
		}
		return formatNumber(quantity);
	}

	/**
	 * The code a customer shares with friends: restaurant id and person id, e.g. 12 and 345 give
	 * "12-345".
	 */
	public static String getReferralCode(int restaurantId, int personId) {
		return restaurantId + "-" + personId;
	}

	/**
	 * One-way encoding (lowercase hex SHA-256 of the UTF-8 bytes) for values that must not travel
	 * in clear; null is treated as "". It can not be turned back into the value.
	 */
	public static String encrypt(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((value == null ? "" : value).getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Order id for links, encoded with the given prefix the same way as encrypt.
	 */
	public static String encryptOrderId(int orderId, String prefix) {
		return encrypt(prefix + orderId);
	}
}
