/*
 * Keeps A/B test assignments as an int array. Each index is a group position and each value is the
 * variant for that group. The array is stored in SharedPreferences as a dot-separated string such
 * as "a1.b0.c2". groupsCache holds the parsed array; getGroups fills it lazily from the stored
 * string, and parseGroups and setGroups replace it. Callers write raw strings, digit strings or
 * single letter-digit definitions, then query with isVariantActive or isGroupActive. A group
 * missing from the array counts as being on FLAG_OFF.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

public class ABTest {
    public static final String TAG = "ABTestS";
    public static final String PREFS_NAME = "ab_test_groups";
    public static final String KEY_GROUPS = "groups";
    public static final String GROUP_LETTERS = "abcde";

    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    /**
     * Null until a stored string is loaded or a write replaces it; getGroups hands out this array
     * itself, not a copy.
     */
    public static final AtomicReference<int[]> groupsCache = new AtomicReference<>(null);

    public static final AtomicReference<String> rawGroupsCache = new AtomicReference<>(null);

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void reloadGroups(final Context context) {
        String loadedGroups = loadSavedGroups(context);
        if (loadedGroups != null) {
            parseGroups(loadedGroups);
        }
    }

    /**
     * Parsing first updates the cache at once, while apply() writes the preferences
     * asynchronously; a null string changes nothing.
     */
    public static void saveGroups(final Context context, String rawGroups) {
        if (rawGroups == null) {
            return;
        }
        parseGroups(rawGroups);
        getPrefs(context).edit().putString(KEY_GROUPS, rawGroups).apply();
    }

    public static String loadSavedGroups(final Context context) {
        return getPrefs(context).getString(KEY_GROUPS, null);
    }

    /**
     * Reads preferences only while the cache is null, and returns null when no groups were ever
     * stored or set.
     */
    public static int[] getGroups(final Context context) {

        int[] groups = ABTest.groupsCache.get();

        if (groups == null) {
            reloadGroups(context);
            groups = groupsCache.get();
        }

        return groups;
    }

    /**
     * Position decides the index, not the letter: each element drops its first character and
     * parses the rest, so "a1.b0.c2" gives [1, 0, 2] and "z7" gives [7]. An element that fails to
     * parse, including an empty one, becomes FLAG_OFF, so "a1..c2" gives [1, 0, 2].
     */
    public static void parseGroups(String rawGroups) {
        String[] rawGroupElements = rawGroups.split("\\.");
        int[] groups = new int[rawGroupElements.length];

        int i = 0;
        for (String element : rawGroupElements) {

            int elementGroup;
            try {
                elementGroup = Integer.parseInt(element.substring(1));
            } catch (Exception e) {
                Log.e(TAG, "Group parsing error", e);
                elementGroup = FLAG_OFF;
            }

            groups[i++] = elementGroup;
        }

        groupsCache.set(groups);
    }

    public static boolean isVariantActive(final Context context, int groupId, int elementId) {

        int[] groups = getGroups(context);

        // An absent or out-of-range group counts as variant FLAG_OFF, so asking for variant 0
        // returns true and any other variant returns false.
        if (groups == null || groupId < 0 || groupId >= groups.length) {
            Log.e(TAG, "No groups defined");
            return elementId == FLAG_OFF;
        }

        return groups[groupId] == elementId;
    }

    /**
     * A non-null value in rawGroupsCache is saved second, so it replaces rawGroups in both the
     * cache and preferences.
     */
    public static void applyGroups(Context context, String rawGroups) {
        saveGroups(context, rawGroups);
        String rawGroupsToReset = rawGroupsCache.get();
        if (rawGroupsToReset != null) {
            saveGroups(context, rawGroupsToReset);
        }
    }

    /**
     * Needs exactly a GROUP_LETTERS letter and one decimal digit: "c2" gives [2, 2], while "f1",
     * "ax" and "a10" are logged and give null.
     */
    public static int[] parseGroupDefinition(String definition) {
        // e.g. a1: group letter followed by variant digit
        if (definition.length() != 2) {
            Log.e(TAG, "Bad group definition: " + definition);
            return null;
        }
        int[] groupAndVariant = new int[2];

        groupAndVariant[0] = GROUP_LETTERS.indexOf(definition.charAt(0));
        if (groupAndVariant[0] < 0) {
            Log.e(TAG, "Bad group name in: " + definition);
            return null;
        }
        try {
            groupAndVariant[1] = Integer.parseInt(String.valueOf(definition.charAt(1)));
        } catch (Exception e) {
            Log.e(TAG, "Variant parse error", e);
            return null;
        }
        return groupAndVariant;
    }

    /**
     * Entry i is written with letter i of GROUP_LETTERS, so [1, 0, 2] is stored as "a1.b0.c2" and
     * the array may hold at most five entries.
     */
    public static void setGroups(Context context, int[] groups) {
        groupsCache.set(groups);
        StringBuilder groupsString = new StringBuilder(groups.length * 3);
        for (int i = 0; i < groups.length; i++) {

            int group = groups[i];

            if (i != 0) {
                groupsString.append('.');
            }

            groupsString.append(GROUP_LETTERS.charAt(i)).append(group);
        }
        getPrefs(context).edit().putString(KEY_GROUPS, groupsString.toString()).apply();
    }

    /**
     * Each character is one group's variant: "102" becomes [1, 0, 2], stored as "a1.b0.c2"; a
     * non-digit character becomes FLAG_OFF.
     */
    public static void setGroupsFromDigits(final Context context, final String digits) {

        if (digits == null) {
            return;
        }

        int[] groups = new int[digits.length()];

        int i = 0;
        for (int charIndex = 0; charIndex < digits.length(); charIndex++) {
            char rawGroup = digits.charAt(charIndex);
            int groupElement;
            try {
                groupElement = Integer.parseInt(String.valueOf(rawGroup));
            } catch (Exception e) {
                Log.e(TAG, "Group parsing error", e);
                groupElement = FLAG_OFF;
            }
            groups[i++] = groupElement;

        }

        setGroups(context, groups);
    }

    /**
     * For one-digit variants this reverses setGroupsFromDigits, so [1, 0, 2] gives "102"; with
     * nothing stored it returns five zeros.
     */
    public static String getGroupsString(Context context) {

        final int[] groups = getGroups(context);

        if (groups == null) {
            return "00000";
        }

        StringBuilder result = new StringBuilder(groups.length);

        for (int group : groups) {
            result.append(String.valueOf(group));
        }


        return result.toString();
    }


    public static void setGroupVariant(final Context context, final String groupDef) {
        int[] groupAndVariant = parseGroupDefinition(groupDef);
        if (groupAndVariant == null) {
            Log.e(TAG, "Bad group definition: " + groupDef);
            return;
        }

        int group = groupAndVariant[0];
        int variant = groupAndVariant[1];

        // Missing groups up to the group index are filled with FLAG_OFF. An existing cached array
        // that already holds the index is changed in place before it is persisted.
        int[] groups = getGroups(context);
        if (groups == null || group >= groups.length) {
            // Example: cached [1, 0] with "d3" becomes [1, 0, 0, 3], stored as "a1.b0.c0.d3";
            // copyOf fills the new slots with 0.
            groups = Arrays.copyOf(groups == null ? new int[0] : groups, group + 1);
        }
        groups[group] = variant;

        setGroups(context, groups);
    }

    /**
     * A malformed definition gives false; otherwise isVariantActive decides, so "b0" is true while
     * fewer than two groups are stored.
     */
    public static boolean isGroupActive(final Context context, final String groupDef) {

        int[] groupAndVariant = parseGroupDefinition(groupDef);

        if (groupAndVariant == null) {
            Log.e(TAG, "Bad group definition: " + groupDef);
            return false;
        }

        int group = groupAndVariant[0];
        int variant = groupAndVariant[1];

        return isVariantActive(context, group, variant);
    }
}
