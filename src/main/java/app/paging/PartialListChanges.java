/*
 * Carries a batch of list changes: items, SerializedRange entries, the current end, ended and
 * allAreChanges flags, and an optional nested batch of the same type. Gson fills it from JSON
 * through the field annotations, and Parcelable support lets it cross Android Parcels.
 * writeToParcel and the Parcel constructor must keep the same field order: item count and items,
 * ranges, currentEnd, two flag bytes, then nested changes.
 */
package app.paging;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.rx.SerializedRange;

/**
 * Holds changes to a list
 */
public class PartialListChanges<T extends Parcelable> implements Parcelable {
// ------------------------------ FIELDS ------------------------------

	@SerializedName("items")
	public List<T> items;

	@SerializedName("ranges")
	public List<SerializedRange> ranges;

	@SerializedName("currentEnd")
public int currentEnd = 0;

	@SerializedName("ended")
	public boolean ended;

	@SerializedName("allAreChanges")
	public boolean allAreChanges;

	/**
	 * Nested batch, parceled recursively through CREATOR, so a chain of any depth round-trips
	 * until it reaches a null link.
	 */
	@SerializedName("changes")
	public PartialListChanges<T> changes;

// ------------------- PARCELABLE CREATOR METHODS -------------------

	public static final Parcelable.Creator<PartialListChanges> CREATOR
		= new Parcelable.Creator<PartialListChanges>() {
		@Override
		public PartialListChanges createFromParcel(Parcel in) {
			return new PartialListChanges(in);
		}

		@Override
		public PartialListChanges[] newArray(int size) {
			return new PartialListChanges[size];
		}
	};

// --------------------------- CONSTRUCTORS ---------------------------

	public PartialListChanges() { }

	/**
	 * Keeps the given list references as they are, without copying them.
	 */
	public PartialListChanges(List<T> items, List<SerializedRange> ranges, int currentEnd, boolean ended, boolean allAreChanges, PartialListChanges<T> changes) {
		this.items = items;
		this.ranges = ranges;
		this.currentEnd = currentEnd;
		this.ended = ended;
		this.allAreChanges = allAreChanges;
		this.changes = changes;
	}

// --------------------------- writeToParcel() method ---------------------------

	@Override
	@SuppressWarnings("unchecked")
	public void writeToParcel(Parcel parcel, int flags) {
		// -1 stands for a null list so the reader restores null, while a size of 0 restores an
		// empty list.
		if (items == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(items.size());
			for (T item : items) {
				// writeParcelable records each item's class name, so items come back as their own
				// Parcelable classes.
				parcel.writeParcelable(item, flags);
			}
		}
		parcel.writeTypedList(ranges);
		parcel.writeInt(currentEnd);
		// Flags are stored as bytes 1 or 0; the reader treats any nonzero byte as true.
		parcel.writeByte((byte) (ended ? 1 : 0));
		parcel.writeByte((byte) (allAreChanges ? 1 : 0));
		parcel.writeParcelable(changes, flags);
	}

// --------------------- getXxx METHODS ---------------------

	public PartialListChanges<T> getChanges() { return changes; }

	public int getCurrentEnd() { return currentEnd; }

	public List<T> getItems() { return items; }

	public List<SerializedRange> getRanges() { return ranges; }

	public boolean isAllAreChanges() { return allAreChanges; }

	public boolean isEnded() { return ended; }

// --------------------- setXxx METHODS ---------------------

	public void setAllAreChanges(boolean allAreChanges) { this.allAreChanges = allAreChanges; }

	public void setChanges(PartialListChanges<T> changes) { this.changes = changes; }

	public void setCurrentEnd(int currentEnd) { this.currentEnd = currentEnd; }

	public void setEnded(boolean ended) { this.ended = ended; }

	public void setItems(List<T> items) { this.items = items; }

	public void setRanges(List<SerializedRange> ranges) { this.ranges = ranges; }

// -------------------- describeContents() method --------------------

	@Override
	public int describeContents() {
		return 0;
	}

// ------------------------- PARCELABLE CONSTRUCTOR ------------------------

	@SuppressWarnings("unchecked")
	public PartialListChanges(Parcel parcel) {
		int size = parcel.readInt();
		// This class's loader is used to instantiate both the items and the nested changes.
		ClassLoader classLoader = PartialListChanges.class.getClassLoader();

		// A negative size marks a null item list
		if (size < 0) {
			items = null;
		} else {
			items = new ArrayList<> (size);
			for (int i = 0; i < size; i += 1) {
				Parcelable item = parcel.readParcelable(classLoader);
				items.add((T) item);
			}
		}

		// ranges is always a fresh non-null list after reading, even if null ranges were written.
		ranges = new ArrayList<> (10);
		parcel.readTypedList(ranges, SerializedRange.CREATOR);
		currentEnd = parcel.readInt();
		ended = (parcel.readByte() != 0);
		allAreChanges = (parcel.readByte() != 0);
		changes = parcel.readParcelable(classLoader);
	}


}
