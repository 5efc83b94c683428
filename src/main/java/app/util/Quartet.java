/*
 * Holds four values in final fields and compares them by value. Two quartets are equal when each
 * pair of components is equal, with null equal only to null. hashCode is built from the same four
 * components, so equal quartets hash alike.
 */
package app.util;

// A tuple of 4 related items.
// Items can be null.
public class Quartet <A, B, C, D> {
	public final A first;
	public final B second;
	public final C third;
	public final D fourth;

	public Quartet (final A first, final B second, final C third, final D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public boolean equals (final Object o) {
		if (this == o) return true;
		// Compares exact classes, so an instance of a subclass is never equal to a plain Quartet.
		if (o == null || Quartet.class != o.getClass()) return false;

		final Quartet <?, ?, ?, ?> quartet = (Quartet <?, ?, ?, ?>) o;

		if (first != null ? !first.equals(quartet.first) : quartet.first != null)
			return false;
		if (second != null ? !second.equals(quartet.second) : quartet.second != null)
			return false;
		if (third != null ? !third.equals(quartet.third) : quartet.third != null)
			return false;
		return fourth != null ? fourth.equals(quartet.fourth) : quartet.fourth == null;

	}

	@Override
	public int hashCode () {
		// Combines the component hashes with multiplier 31, with null counting as 0. Example:
		// hashes 1, null, null, null give ((1*31)*31)*31 = 29791.
		int result = first != null ? first.hashCode() : 0;
		result = 31 * result + (second != null ? second.hashCode() : 0);
		result = 31 * result + (third != null ? third.hashCode() : 0);
		result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
		return result;
	}

	@Override
	public String toString () {
		return "Quartet{" +
					   "a=" +
					   first +
					   ", b=" +
					   second +
					   ", c=" +
					   third +
					   ", d=" +
					   fourth +
					   '}';
	}
}
