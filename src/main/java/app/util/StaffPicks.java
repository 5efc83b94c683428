/*
 * Helpers for picking award entries and art references out of catalog data. An award is a staff
 * pick when its name is exactly the STAFF_PICK_TAG text. firstStaffPick and firstRegular both walk
 * the awards in order, skip entries with a null or empty name, and return the first entry that is,
 * or is not, a staff pick. firstNonNull tries candidate strings in list order until the mapping
 * yields a non-null value.
 */
package app.util;

import java.util.List;

import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;

import app.catalog.model.Award;

import rx.functions.Func1;

public final class StaffPicks {
    //
    // CONSTANTS
    //

    public static final String STAFF_PICK_TAG = "[staff pick]";

    //
    // UTILS
    //

    public static ContentReference findContent(ItemDetails item, String screenCode, ContentReference.MediaType type, String relativeUrl) {
        // A missing item yields null instead of a lookup.
        if (item == null) return null;
        return item.findFirstArt(screenCode, type, relativeUrl);
    }

    public static <T> T firstNonNull(List<String> items, Func1<String, T> f) {
        // An empty list, or a function that returns null for every entry, leaves the result null.
        T ret = null;
        for (String i : items) {
            ret = f.call(i);
            if (ret != null) {
                break;
            }
        }
        return ret;
    }

    public static Award firstStaffPick(Iterable<Award> all) {
        if (all == null) return null;
        for (Award a : all) {
            // Unnamed awards are never returned by either search.
            if (a.getName() == null || a.getName().isEmpty()) continue;
            if (isStaffPick(a)) return a;
        }
        return null;
    }

    public static Award firstRegular(Iterable<Award> all) {
        if (all == null) return null;
        for (Award a : all) {
            if (a.getName() == null || a.getName().isEmpty()) continue;
            if (!isStaffPick(a)) {
                return a;
            }

        }
        return null;
    }

    public static boolean isStaffPick(Award a) {
        // The comparison is made on the constant, so a null name gives false instead of throwing;
        // the match is exact and case-sensitive.
        return STAFF_PICK_TAG.equals(a.getName());
    }
}
