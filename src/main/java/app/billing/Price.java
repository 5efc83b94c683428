/*
 * Parses a display price string into a currency symbol and a numeric value, handling a symbol
 * written before the number or after it separated by whitespace. Both fields are final and
 * Gson-serialized, and equals and hashCode compare them together.
 */
package app.billing;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;
import java.util.regex.Pattern;

import app.util.TextUtils2;

public class Price {

    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    @SerializedName("currencySymbol")
    public final String currencySymbol;

    @SerializedName("value")
    public final Double priceValue;

    public Price(final String priceText) {

        // Blank input leaves both fields null instead of failing, so getValueString then returns
        // "null".
        if (TextUtils2.isBlank(priceText)) {
            this.currencySymbol = null;
            this.priceValue = null;
            return;
        }

        // A non-digit first character is taken as a one-character symbol, so "$4.99" gives symbol
        // "$" and value 4.99; if Double.valueOf cannot parse the rest, it throws
        // NumberFormatException.
        if (!Character.isDigit(priceText.charAt(0))) { // prefix currency
            this.currencySymbol = priceText.substring(0, 1);
            this.priceValue = Double.valueOf(priceText.substring(1));
        } else { // suffix currency
            final String[] currencyPriceTuple = WHITESPACE_PATTERN.split(priceText);

            // "4.99 EUR" splits into two parts and gives value 4.99 with symbol "EUR"; a bare
            // "4.99" has one part, so the symbol stays null.
            if (currencyPriceTuple.length == 2) {
                this.priceValue = Double.valueOf(currencyPriceTuple[0]);
                this.currencySymbol = currencyPriceTuple[1];
            } else {
                this.currencySymbol = null;
                this.priceValue = Double.valueOf(priceText);
            }
        }

    }

    public String getCurrencySymbol() { return currencySymbol; }

    public String getValueString() { return String.valueOf(priceValue); }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Price.class != o.getClass())) {
            return false;
        }
        final Price price1 = (Price) o;
        return Objects.equals(priceValue, price1.priceValue) &&
                Objects.equals(currencySymbol, price1.currencySymbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.priceValue, this.currencySymbol);
    }

    @Override
    public String toString() {
        return "Price{" +
                "value='" + priceValue + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                '}';
    }
}
