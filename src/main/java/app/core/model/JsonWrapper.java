package app.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * A JSON document that holds its value under "data".
 */
public class JsonWrapper<T> {
    @SerializedName("data")
    public T data;
}
