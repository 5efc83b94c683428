/*
 * Layout variant enum whose members carry a fixed int code and a Gson JSON name; from maps a code
 * back to its member, passing null as the fallback for unknown codes.
 */
package live.hatch.viewmodel.ftu;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum LayoutVariant implements IntValueProvider {
	@SerializedName("GENERIC") GENERIC(1),
	@SerializedName("VERIZON") VERIZON(2);

	public final int intValue;

	LayoutVariant(int intValue) {
		this.intValue = intValue;
	}

	public static LayoutVariant from(int value) {
		return EnumLookup.findByIntValue(values(), value, null);
	}

	@Override
	public int getIntValue() {
		return intValue;
	}
}
