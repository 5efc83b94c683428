/*
 * Maps language keys to Parcelable values, creating the map on the first put. transform builds a
 * new instance with every value passed through a function, and transformOf does the same while
 * passing a null source through. The Parcel form is an entry count followed by key and value
 * pairs.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.functions.Func1;

/**
 * Parcelable map of localized values keyed by language
 */
public class Localizable<T extends Parcelable> implements Parcelable
{
    /**
     * A null map and an empty map both count as empty for isEmpty but are not equal in equals.
     */
    public Map<String, T> localizations = null;

    public Localizable()
    {
    }

    /**
     * Each value goes through the function once and the result is stored as returned, including
     * null; with no entries the result keeps a null map.
     */
    public Localizable<T> transform(Func1<T, T> transform)
    {
        Localizable<T> result = new Localizable<>();
        if (localizations != null)
        {
            for (String locale : localizations.keySet())
            {
                result.put(locale, transform.call(localizations.get(locale)));
            }
        }
        return result;
    }

    public static <T extends Parcelable> Localizable<T> transformOf(Localizable<T> source, Func1<T, T> transform)
    {
        return (source == null) ? null : source.transform(transform);
    }

    /**
     * The map is created with an initial capacity of 10 on the first call.
     */
    public void put(String language, T value)
    {
        if (localizations == null)
        {
            localizations = new HashMap<>(10);
        }
        localizations.put(language, value);
    }

    /**
     * Gives null both when nothing was ever put and when the key is absent.
     */
    public T get(String locale)
    {
        return (localizations == null) ? null : localizations.get(locale);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || Localizable.class != o.getClass()) return false;

        Localizable<?> that = (Localizable<?>) o;

        return Objects.equals(localizations, that.localizations);

    }

    @Override
    public int hashCode()
    {
        return Objects.hash(localizations);
    }

    @Override
    public String toString()
    {
        return "Localizable{" +
                "localizations=" + localizations +
                '}';
    }

    public Map<String, T> getLocalizations()
    {
        return localizations;
    }

    public boolean isEmpty()
    {
        return (localizations == null || localizations.isEmpty());
    }

    // Parcelable

    public Localizable(Parcel in)
    {
        // A count of zero or less leaves the map null, so an empty map written out reads back as a
        // null one.
        int length = in.readInt();
        if (length > 0)
        {
            this.localizations = new HashMap<>(length);
            for (int i = 0; i < length; i++)
            {
                String key = in.readString();
                // Values are read with Localizable's class loader, which must be able to load the
                // value class.
                T value = in.readParcelable(Localizable.class.getClassLoader());
                this.localizations.put(key, value);
            }
        }
    }

    public static final Creator<Localizable<?>> CREATOR = new Creator<Localizable<?>>()
    {
        @Override
        public Localizable<?> createFromParcel(Parcel source)
        {
            return new Localizable<>(source);
        }

        @Override
        public Localizable<?>[] newArray(int size)
        {
            return new Localizable[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Entries follow the map's key iteration order, and each value is written with flags 0
        // whatever flags were passed.
        if (this.localizations == null)
        {
            dest.writeInt(0);
        }
        else
        {
            dest.writeInt(this.localizations.size());
            for (String tag : this.localizations.keySet())
            {
                dest.writeString(tag);
                dest.writeParcelable(this.localizations.get(tag), 0);
            }
        }
    }
}
