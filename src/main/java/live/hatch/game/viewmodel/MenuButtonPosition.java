/*
 * Holds an immutable integer position and screen Side, exposed both as public final fields and
 * through getters; the constructor checks neither value, so side may be null. Side gives LEFT the
 * code 1 and RIGHT the code 2, and from() decodes a code through EnumLookup with RIGHT as its
 * third argument.
 */
package live.hatch.game.viewmodel;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public class MenuButtonPosition {
    public final int position;

    public final Side side;

    public MenuButtonPosition(int position, Side side) {
        this.position = position;
        this.side = side;
    }

    public Side getSide() {
        return side;
    }

    public int getPosition() {
        return position;
    }

    public enum Side implements IntValueProvider {

        /**
         * The left side of the screen.
         */
        LEFT(1),

        /**
         * The right side of the screen.
         */
        RIGHT(2);

        public final int intValue;

        Side(int intValue) {
            this.intValue = intValue;
        }

        public static Side from(int value) {
            return EnumLookup.findByIntValue(values(), value, RIGHT);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }
}
