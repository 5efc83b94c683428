/*
 * Gives each page's endless setting an int code for storage; unlike the other enums here, it has
 * no Gson names.
 */
package live.hatch.data.item;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum PageEndlessType implements IntValueProvider {

    NONE(0),
    ALL_PAGES(1),
    HIDDEN_IN_LISTINGS(2);

    public final int intValue;

    PageEndlessType(int intValue) {
        this.intValue = intValue;
    }

    /**
     * Maps a stored code back, handing NONE to the lookup as its fallback.
     */
    public static PageEndlessType from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, NONE);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }

}
