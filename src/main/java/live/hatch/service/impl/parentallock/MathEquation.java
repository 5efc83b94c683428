/*
 * Holds an expression of three integers joined by two operations, evaluates it left to right,
 * formats it as text and passes it through an Android Parcel. calculate() combines the first two
 * operands with firstOperation, then combines that result with the third operand through
 * secondOperation, in both steps via the enum's combine method. The Parcel format is five ints in
 * fixed order: the three operands, then each operation's intValue. The Parcel constructor must
 * read them back in that same order. Builder collects the same five values in mutable fields and
 * hands them unchanged to the main constructor.
 */
package live.hatch.service.impl.parentallock;

import android.os.Parcel;
import android.os.Parcelable;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import rx.functions.Func2;

public class MathEquation implements Parcelable {

    /**
     * Required by Parcelable; rebuilds instances through the Parcel constructor below.
     */
    public static final Parcelable.Creator<MathEquation> CREATOR = new Parcelable.Creator<MathEquation>() {
        @Override
        public MathEquation createFromParcel(Parcel in) {
            return new MathEquation(in);
        }

        @Override
        public MathEquation[] newArray(int size) {
            return new MathEquation[size];
        }
    };

    public final int firstOperand;

    public final int secondOperand;

    public final int thirdOperand;

    /**
     * Unlike the operands these can be replaced after construction; calculate and toString call
     * methods on them, so both must be non-null there.
     */
    public Operation firstOperation;

    public Operation secondOperation;

    public MathEquation(int firstOperand, int secondOperand, int thirdOperand, Operation firstOperation, Operation secondOperation) {
        this.firstOperand = firstOperand;
        this.secondOperand = secondOperand;
        this.thirdOperand = thirdOperand;
        this.firstOperation = firstOperation;
        this.secondOperation = secondOperation;
    }

    /**
     * Boxes the ints into Integer for the Func2 call and unboxes the result.
     */
    private int applyOperation(int a, Func2<Integer, Integer, Integer> operation, int b) {
        return operation.call(a, b);
    }

    private String operationText(Operation operation) {
        return operation.getTextValue();
    }

    public Operation getFirstOperation() {
        return firstOperation;
    }

    public Operation getSecondOperation() {
        return secondOperation;
    }

    /**
     * Example: 7 MINUS 2 PLUS 4 gives combine(7, 2) = 5, then combine(5, 4) = 9; results follow
     * Java int arithmetic, so they wrap on overflow.
     */
    public int calculate() {
        return applyOperation(
                applyOperation(firstOperand, firstOperation::combine, secondOperand),
                secondOperation::combine, thirdOperand);
    }

    public void setFirstOperation(Operation firstOperation) {
        this.firstOperation = firstOperation;
    }

    public void setSecondOperation(Operation secondOperation) {
        this.secondOperation = secondOperation;
    }

    @Override
    public String toString() {
        // Produces e.g. "7 - 2 + 4"; Locale.ENGLISH keeps the digits ASCII whatever the device
        // locale.
        return String.format(Locale.ENGLISH, "%1$d %2$s %3$d %4$s %5$d", firstOperand, operationText(firstOperation), secondOperand, operationText(secondOperation), thirdOperand);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstOperand);
        dest.writeInt(secondOperand);
        dest.writeInt(thirdOperand);
        // A null operation is written as NULL_INT_VALUE; Operation.from passes null as the
        // fallback, so it reads back as null while no constant uses it.
        dest.writeInt(firstOperation == null ? Operation.NULL_INT_VALUE : firstOperation.getIntValue());
        dest.writeInt(secondOperation == null ? Operation.NULL_INT_VALUE : secondOperation.getIntValue());
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a code that matches no constant becomes
     * null.
     */
    public MathEquation(Parcel in) {
        this.firstOperand = in.readInt();
        this.secondOperand = in.readInt();
        this.thirdOperand = in.readInt();
        this.firstOperation = Operation.from(in.readInt());
        this.secondOperation = Operation.from(in.readInt());
    }

    /**
     * Each constant pairs a Parcel code (intValue), a display symbol (textValue) and its own
     * combine implementation.
     */
    public enum Operation implements IntValueProvider {
        @SerializedName("PLUS") PLUS(1, "+") {
            @Override
            public int combine(int a, int b) {
                return a + b;
            }
        },
        @SerializedName("MINUS") MINUS(2, "-") {
            @Override
            public int combine(int a, int b) {
                return a - b;
            }
        };

        /**
         * Constant codes start at 1, leaving 0 free to mark an absent operation in the Parcel.
         */
        public static final int NULL_INT_VALUE = 0;

        public final int intValue;

        // may be used for display etc.
        public final String textValue;

        Operation(int intValue, String textValue) {
            this.intValue = intValue;
            this.textValue = textValue;
        }

        public abstract int combine(int a, int b);

        /**
         * Searches values() by intValue through EnumLookup, with null as the fallback; e.g.
         * from(2) returns MINUS and from(0) returns null.
         */
        public static Operation from(int intValue) {
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }

        public String getTextValue() {
            return textValue;
        }
    }

    /**
     * Fields start at 0 and null, and build() does no checking, so any operation left unset
     * reaches the equation as null.
     */
    public static class Builder {
        public int firstOperand;
        public int secondOperand;
        public int thirdOperand;
        public Operation firstOperation;
        public Operation secondOperation;

        public MathEquation build() {
            return new MathEquation(firstOperand, secondOperand, thirdOperand, firstOperation, secondOperation);
        }

        public Builder setFirstOperation(Operation firstOperation) {
            this.firstOperation = firstOperation;

            return this;
        }

        public Builder setSecondOperation(Operation secondOperation) {
            this.secondOperation = secondOperation;

            return this;
        }

        public Builder setFirstOperand(int firstOperand) {
            this.firstOperand = firstOperand;

            return this;
        }

        public Builder setSecondOperand(int secondOperand) {
            this.secondOperand = secondOperand;

            return this;
        }

        public Builder setThirdOperand(int thirdOperand) {
            this.thirdOperand = thirdOperand;

            return this;
        }
    }
}
