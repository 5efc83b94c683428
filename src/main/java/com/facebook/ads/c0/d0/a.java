/*
 * Builds a colon-separated identifier string for a request config from its a, b, f and i fields
 * and the a and b fields of its dimensions. The two dimension slots stay 0 when j is null.
 */
package com.facebook.ads.c0.d0;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a {
    public static Map<String, Long> a = new ConcurrentHashMap();
    public static Map<String, Long> b = new ConcurrentHashMap();
    public static Map<String, String> c_3 = new ConcurrentHashMap();

    public a() {
    }

    public static String a(b config) {
        Locale locale = Locale.US;
        String format = "%s:%s:%s:%d:%d:%d";
        Object[] args = new Object[]{config.a, config.b, config.f, 0, 0, config.i};
        if (config.j != null) {
            args[3] = config.j.a;
        }

        if (config.j != null) {
            args[4] = config.j.b;
        }

        return String.format(locale, format, args);
    }
}
