/*
 * Declares no methods; the shown code casts values of this type to a$c$a.
 */
package com.facebook.ads.c0.i0;

public interface a$d {
}
