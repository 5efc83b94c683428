/*
 * Keeps a selected range inside its bounds and above a minimum duration, then publishes it.
 * Subclasses supply the selection getters and setters, the bounds and the durations. adjustRange
 * first clamps and widens the selection through adjustToMinDuration. It then reads the selection
 * back, puts it in order, writes it with setSelection, stores it in start and end and emits the
 * pair on rangeSubject.
 */
package live.hatch.view.control;

import android.util.Pair;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class VideoClipRange {

	public static final String TAG = "VideoClipRange";


	public enum RangeAdjustMode {
		ADJUST_START, ADJUST_END;
	}

	/**
	 * Replays the most recent (start, end) pair to each new subscriber, and holds no value until
	 * adjustRange first emits.
	 */
	public final BehaviorSubject<Pair<Float, Float>> rangeSubject =
			BehaviorSubject.create();

	/**
	 * Last published range, always with start <= end after adjustRange. It stays 0 to 1 until the
	 * first adjustment.
	 */
	public float start = 0.0F;

	public float end = 1.0F;


	/**
	 * adjustMode picks which edge moves when the selection is shorter than getMinDuration. If
	 * moving that edge would cross a bound, the other edge moves instead.
	 */
	private void adjustToMinDuration(RangeAdjustMode adjustMode) {

		// determine selection start and end positions and clip boundaries

		float selectionStart = this.getSelectionStart();
		float selectionEnd = this.getSelectionEnd();

		float minBound = this.getMinBound();
		float maxBound = this.getMaxBound();

		// Both edges are clamped into the bounds first, so the duration check below measures only
		// the part inside them.
		if (selectionStart < minBound) {
			this.setSelectionStart(minBound);

			selectionStart = minBound;
		}

		if (selectionEnd > maxBound) {
			this.setSelectionEnd(maxBound);

			selectionEnd = maxBound;
		}

		// determine current selection duration and desired minimum duration
		// clipping on left or right boundary, adjust parameters appropriately

		final float unitsPerMs = this.getTotalDuration() / 1000L;

		final long durationMillis =
				Math.round((selectionEnd - selectionStart) * unitsPerMs);

		long minDurationMillis = this.getMinDuration();

		// Example: unitsPerMs 100 and selection 0.3 to 0.4 give 10 ms. With a minimum of 20 ms,
		// clipMinDuration is 0.2. Under ADJUST_START, 0.4 - 0.2 = 0.2 is not below a minBound of
		// 0, so the start moves to 0.2.
		if (durationMillis < minDurationMillis) {
			float clipMinDuration = ((float) minDurationMillis) / unitsPerMs;

			RangeAdjustMode clipAdjustMode = adjustMode;

			// This switch only swaps the mode when the chosen edge can't move far enough. The next
			// switch applies the mode, still clamped to the bounds, so the selection can stay
			// shorter than the minimum when the bounds are closer together than that.
			switch (clipAdjustMode) {
				case ADJUST_START:
					if ((selectionEnd - clipMinDuration) < minBound) {
						clipAdjustMode = RangeAdjustMode.ADJUST_END;
					}
					break;

				case ADJUST_END:
					if ((selectionStart + clipMinDuration) > maxBound) {
						clipAdjustMode = RangeAdjustMode.ADJUST_START;
					}
					break;

				default:
					break;
			}

			switch (clipAdjustMode) {
				case ADJUST_START:
					this.setSelectionStart(
							Math.max(selectionEnd - clipMinDuration, minBound));

					break;

				case ADJUST_END:
					this.setSelectionEnd(
							Math.min(selectionStart + clipMinDuration, maxBound));

					break;

				default:
					break;
			}
		}
	}

	public abstract float getMinBound();

	public abstract float getMaxBound();

	public abstract float getSelectionStart();

	public abstract float getSelectionEnd();

	public abstract void setSelectionStart(float position);

	public abstract void setSelectionEnd(float position);

	public float getStart() {
		return this.start;
	}

	public float getEnd() {
		return this.end;
	}

	public abstract void setSelection(float start, float end);

	public abstract long getTotalDuration();

	public abstract long getMinDuration();


	public Observable<Pair<Float, Float>> getRangeObservable() {
		return this.rangeSubject;
	}

	/**
	 * Apart from the initial empty state, this is the only place that updates start and end and
	 * emits on rangeSubject.
	 */
	public void adjustRange(RangeAdjustMode adjustMode) {

		// adjust selected range to satisfy bounds and min duration constraints

		this.adjustToMinDuration(adjustMode);

		// sync internals with view control

		float start = this.getSelectionStart();
		float end = this.getSelectionEnd();

		// swap start/end if necessary

		if (end < start) {
			float temp = start;

			start = end;
			end = temp;
		}

		this.setSelection(start, end);

		// notify listeners of change

		this.start = start;
		this.end = end;

		this.rangeSubject.onNext(new Pair<>(this.start, this.end));
	}


}
