/*
 * Geocodes an address string, or reverse-geocodes a latitude and longitude given as floats, into
 * Android Address values for a locale.
 */
package app.presenter;

import android.location.Address;

import java.util.Locale;

import rx.Observable;

public interface LocationResolver {
    Observable<Address> geocodeAddress(Locale locale, String address);

    Observable<Address> reverseGeocode(Locale locale, float latitude, float longitude);
}
