/*
 * Turns a place name or a latitude/longitude pair into at most one Address using the platform
 * Geocoder, delivered as an rx Observable. Both public lookups wrap their Geocoder call in a
 * GeocoderCall and pass it to geocode. geocode builds a Geocoder for the given Locale and keeps
 * only the first result. Async.start runs the lookup as soon as geocode is called, not when
 * someone subscribes. The observable emits null when no geocoder is present or nothing matches,
 * and errors when the call throws IOException.
 */
package app.audio.aac;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.presenter.LocationResolver;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func0;
import rx.util.async.Async;

public class AddressGeocoder implements LocationResolver {

    public final Context context;

    public AddressGeocoder(Context cx) {
        this.context = cx;
    }

    @Override
    public Observable<Address> geocodeAddress(final Locale l, final String name) {
        return geocode(l, new GeocoderCall() {
            @Override
            public List<Address> run(Geocoder g) throws IOException {
                // Asking for 1 result keeps the list to at most one entry, which is all geocode
                // reads.
                return g.getFromLocationName(name, 1);
            }
        });
    }

    @Override
    public Observable<Address> reverseGeocode(final Locale l, final float lat, final float lng) {
        return geocode(l, new GeocoderCall() {
            @Override
            public List<Address> run(Geocoder g) throws IOException {
                // The float coordinates are widened to double for the Geocoder call.
                return g.getFromLocation(lat, lng, 1);
            }
        });
    }

    private Observable<Address> geocode(final Locale l, final GeocoderCall call) {
        Func0<Address> g = new Func0<Address>() {
            @Override
            public Address call() {
                if (!Geocoder.isPresent()) {
                    return null;
                }
                Geocoder g = new Geocoder(context, l);
                List<Address> addresses;
                try {
                    addresses = call.run(g);
                } catch (IOException e) {
                    // IOException is checked and cannot leave Func0.call, so it is wrapped in an
                    // unchecked exception and reaches subscribers as onError.
                    throw Exceptions.propagate(e);
                }
                if (addresses == null || addresses.isEmpty()) {
                    return null;
                } else {
                    return addresses.get(0);
                }
            }
        };
        return Async.start(g);
    }

    /**
     * Lets geocode share the presence check, Geocoder creation and first-result selection between
     * the name lookup and the coordinate lookup.
     */
    public interface GeocoderCall {
        List<Address> run(Geocoder g) throws IOException;
    }
}
