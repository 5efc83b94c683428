/*
 * Makes a complete, non-empty list appear to repeat up to virtualSize positions, wrapping indexes
 * back into the loaded items; an incomplete or empty list behaves as the plain list.
 */
package app.paging;

public class LoopingPartialList<T> extends PartialList2<T> {
// ------------------------------ FIELDS ------------------------------

	public final int virtualSize;

// --------------------------- CONSTRUCTORS ---------------------------

	public LoopingPartialList(PartialList2<T> delegate, int virtualSize) {
		super(delegate);
		this.virtualSize = virtualSize;
	}

// -------------------------- OTHER METHODS --------------------------

	private boolean isLooping() { return super.isComplete() && super.getEnd() > 0; }

	@Override
	public int getEnd() {
		if (this.isLooping()) {
			return virtualSize;
		} else {
			return super.getEnd();
		}
	}

	@Override
	public int getEndFor(int limit) {
		if (this.isLooping()) {
			return virtualSize;
		} else {
			return super.getEndFor(limit);
		}
	}

	@Override
	public T get(int index) {
		if (this.isLooping()) {
			// With 5 loaded items, index 12 reads item 12 % 5 = 2; the end > 0 check in isLooping
			// rules out a zero divisor.
			return super.get(index % super.getEnd());
		} else {
			return super.get(index);
		}

	}
}
