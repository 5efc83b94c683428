/*
 * Formats a phone number as "+code" followed by the national part in spaced groups, or as "+" and
 * the raw number when the country code is null or is not its prefix.
 */
package app.util;

public class PhoneFormat {
	public static final int SMALL_GROUP = 2;
	public static final int LARGE_GROUP = 4;

	public static String splitAt (final String s, final int groupSize) {
		if (s.length() < groupSize) {
			return s;
		}
		return s.substring(0, groupSize) + " " + s.substring(groupSize);
	}

	public static String formatPhone (final String phoneNumber, final String countryCode) {
		if (phoneNumber == null) {
			return null;
		}
		if (countryCode == null || !phoneNumber.startsWith(countryCode)) {
			return "+" + phoneNumber;
		}
		// Example: "4915112345678" with code "49" leaves "15112345678", which is split to "151123
		// 45678" and then to "15 1123 45678", giving "+49 15 1123 45678".
		final String afterCode = phoneNumber.substring(countryCode.length());
		// Splits the national part into groups of 2, 4 and the rest.
		return
				"+" + countryCode + " " + splitAt(splitAt(afterCode, 6), SMALL_GROUP);
	}
}
