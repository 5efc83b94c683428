/*
 * Carries a LogStream, a tag and a string map between Android components as a Parcelable.
 * writeToParcel stores the stream as an int, then the tag, then a count followed by key-value
 * pairs. The Parcel constructor reads them back in that same order.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import live.hatch.data.LogStream;

public class LogStreamInfo implements Parcelable {

    public final String tag;
    public final LogStream logStream;
    public final Map<String, String> params;

    public String getTag() {
        return tag;
    }

    public LogStream getLogStream() {
        return logStream;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public LogStreamInfo(LogStream logStream, String tag, Map<String, String> params) {
        this.logStream = logStream;
        this.tag = tag;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream is written as its int value and rebuilt with LogStream.from on read, so
        // logStream must be non-null here.
        dest.writeInt(logStream.getIntValue());
        dest.writeString(tag);
        // A null map is written as a count of 0.
        if (params == null) {
            dest.writeInt(0);
        } else {
            // Only entries with a non-null key and value are written
            int size = 0;
            for(String key : params.keySet()) {
                if (key != null && params.get(key) != null) {
                    size++;
                }
            }
            // The count must equal the number of pairs the next loop writes, because the reader
            // trusts it; for {a=1, b=null} the count is 1 and only a and 1 are written.
            dest.writeInt(size);
            Set<String> keys = params.keySet();
            for(String key : keys) {
                final String val = params.get(key);
                if (key != null && val != null) {
                    dest.writeString(key);
                    dest.writeString(val);
                }
            }
        }
    }

    public LogStreamInfo(Parcel in) {
        logStream = LogStream.from(in.readInt());
        tag = in.readString();
        int mapSize = in.readInt();
        // A count of 0 produces a null map, so an empty map that was written comes back as null
        // rather than empty.
        if (mapSize > 0) {
            params = new HashMap<>(mapSize);
            for (int i = 0; i < mapSize; i++) {
                final String key = in.readString();
                final String val = in.readString();
                params.put(key, val);
            }
        } else {
            params = null;
        }
    }

    public static final Parcelable.Creator<LogStreamInfo> CREATOR = new Parcelable.Creator<LogStreamInfo>() {
        public LogStreamInfo createFromParcel(Parcel in) {
            return new LogStreamInfo(in);
        }
        public LogStreamInfo[] newArray(int size) {
            return new LogStreamInfo[size];
        }
    };
}
