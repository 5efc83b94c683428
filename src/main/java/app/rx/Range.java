/*
 * Immutable start and length pair with value equality, convertible to and from SerializedRange.
 */
package app.rx;

public class Range {

    public final int start;
    public final int length;

    public Range(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    // Getter: getStart
    public int getStart() {
        return start;
    }

    public SerializedRange toRangeSpec() {
        return new SerializedRange(start, length);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || Range.class != obj.getClass()) {
            return false;
        } else {
            Range other = (Range) obj;
            if (start != other.start) {
                return false;
            } else {
                return length == other.length;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields, for example start 2 and length 5 give 2*31+5 = 67.
        return start * 31 + length;
    }

    @Override
    public String toString() {
        // Prints as, for example, Range{start=2, length=5}.
        return new StringBuilder("Range{start=")
                .append(start)
                .append(", length=")
                .append(length)
                .append('}').toString();
    }

    public Range(SerializedRange range) {
        this(range.getStart(), range.getLength());
    }
}
