/*
 * Checks MathEquation arithmetic and text, and that its Parcelable round trip keeps operands and
 * operations.
 */
package live.hatch.service.impl.parentallock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import live.hatch.service.impl.parentallock.MathEquation.Operation;

@RunWith(RobolectricTestRunner.class)
public class MathEquationTest {
    @Test
    public void evaluatesLeftToRight() {
        MathEquation e = new MathEquation(7, 2, 4, Operation.MINUS, Operation.PLUS);
        // Left to right: 7 - 2 = 5, then 5 + 4 = 9.
        assertEquals(9, e.calculate());
        assertEquals("7 - 2 + 4", e.toString());
    }

    @Test
    public void parcelKeepsOperandsAndOperations() {
        Parcel p = Parcel.obtain();
        new MathEquation(1, 2, 3, Operation.PLUS, null).writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the start. The null second operation
        // must come back as null.
        p.setDataPosition(0);
        MathEquation back = MathEquation.CREATOR.createFromParcel(p);
        assertEquals(Operation.PLUS, back.getFirstOperation());
        assertNull(back.getSecondOperation());
        assertEquals(3, back.thirdOperand);
    }
}
