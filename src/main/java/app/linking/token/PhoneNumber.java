/*
 * An immutable, Gson-mapped wrapper for a single phone number in its msisdn field.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

public class PhoneNumber {

	@SerializedName("msisdn")
	public final String msisdn;

	public PhoneNumber(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getMsisdn() {
		return msisdn;
	}
}
