/*
 * A country record filled by Gson, mapping JSON keys _id, name, code3 and dial to four plain
 * string fields, each with a getter and setter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("_id")
    public String id;
    @SerializedName("name")
    public String name;
    /**
     * The JSON key is code3, although the field and its accessors use alpha3Code.
     */
    @SerializedName("code3")
    public String alpha3Code;
    @SerializedName("dial")
    public String dialCode;

    public String getAlpha3Code() {
        return alpha3Code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAlpha3Code(String alpha3Code) {
        this.alpha3Code = alpha3Code;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
