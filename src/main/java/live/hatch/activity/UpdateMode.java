/*
 * Three update levels, each with a fixed int code; from maps a code back to its constant through
 * EnumLookup, passing null as the fallback for unmatched codes.
 */
package live.hatch.activity;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum UpdateMode implements IntValueProvider {
  UPDATE_NOT_NEEDED(0),
  UPDATE_OPTIONAL(1),
  UPDATE_MANDATORY(2);

  public final int intValue;

  UpdateMode(int intValue) {
    this.intValue = intValue;
  }

  @Override
  public int getIntValue() {
    return intValue;
  }

  public static UpdateMode from(int updateModeInt) {
    return EnumLookup.findByIntValue(UpdateMode.values(), updateModeInt, null);
  }
}
