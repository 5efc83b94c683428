package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The country code picker that the app's layouts and view bindings name; it adds nothing to
 * CountryCodePicker.
 */
public class ExtendedCountryCodePicker extends CountryCodePicker {
    public ExtendedCountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
