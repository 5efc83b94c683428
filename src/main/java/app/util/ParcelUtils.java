/*
 * Converts Parcelables and lists of them to and from byte arrays, maps a nullable Boolean to three
 * int flags, and writes nullable ZonedDateTime values into a Parcel. Each byte-array helper
 * obtains a pooled Parcel and recycles it in a finally block, and null input returns null. Single
 * items and lists use different layouts, so bytes must be read back with the matching unmarshall
 * method.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class ParcelUtils {

    public static final int FLAG_UNSET = -1;
    public static final int FLAG_FALSE = 0;
    public static final int FLAG_TRUE = 1;

    public static <T extends Parcelable> T unmarshallParcelable(byte [] data) {
        if(data == null) {
            return null;
        }

        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            return parcel.readParcelable(ParcelUtils.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> byte [] marshallParcelable(T item) {
        if(item == null){
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable records the class name ahead of the contents; readParcelable uses
            // it, with this class's loader, to find the CREATOR.
            parcel.writeParcelable(item, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Boolean intToBoolean(int flag) {
        switch (flag) {
            case FLAG_FALSE:
                return Boolean.FALSE;
            case FLAG_TRUE:
                return Boolean.TRUE;
            // Any value other than 0 or 1, not just -1, reads back as null.
            case FLAG_UNSET:
                // Fall through
            default:
                return null;

        }
    }

    public static int booleanToInt(Boolean b) {
        if (b == null) {
            return FLAG_UNSET;
        } else if (b) {
            return FLAG_TRUE;
        } else {
            return FLAG_FALSE;
        }
    }

    public static <T extends Parcelable> List<T> unmarshallParcelableList(byte[] data) {
        if(data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();

        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            // This is the leading count written by marshallParcelableList; a negative count makes
            // the ArrayList constructor throw.
            int size = parcel.readInt();
            ArrayList<T> result = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                //noinspection unchecked
                result.add(parcel.readParcelable(ParcelUtils.class.getClassLoader()));
            }
            return result;
        } finally {
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> byte[] marshallParcelableList(Collection<T> items) {
        if(items == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(items.size());

        try {
            for (T item : items) {
                parcel.writeParcelable(item, 0);
            }
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A presence byte precedes the value, and only whole epoch seconds are kept, so fractions of a
     * second and the original zone are lost.
     */
    public static void writeZonedDateTime(Parcel parcel, ZonedDateTime zonedDateTime) {
        if(zonedDateTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(zonedDateTime.toEpochSecond());
        }
    }

    public static ZonedDateTime readZonedDateTime(Parcel parcel) {
        if(parcel.readByte() == 0) {
            return null;
        } else {
            // Example: 10:15:30.5 at +02:00 comes back as the instant 08:15:30Z, expressed in the
            // device's default zone.
            return ZonedDateTime.ofInstant(Instant.ofEpochSecond(parcel.readLong()), ZoneId.systemDefault());
        }
    }
}
