/*
 * Keeps a disk-backed cache of phone contacts keyed by MSISDN and serves relationship lists from
 * the profile search API. The constructor reads the JSON cache file synchronously into the
 * in-memory map and marks the service ready. filterContacts searches that map by name, and
 * saveCacheToDisk writes a snapshot of it back to the file. Three locks divide the work: cacheLock
 * guards the map, the ready flag and local statuses; fileLock guards the cache file; changeLock
 * serializes change notifications. No path takes cacheLock while already holding fileLock.
 */
package app.audio.aac;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.user.LocalContactState;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IUserDataService;

import app.api.ProfileSearchApi;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.result.Result;
import app.model.Contact;
import app.linking.token.UserProfile;
import app.presenter.DataServices;
import app.presenter.RelationshipPresenter;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;

import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class LocalContactService extends DelegatingLifecycle implements RelationshipPresenter {
public static final String TAG = "ContactService";
public static final int PAGE_SIZE = 50;
/**
 * Ten pages of 50, that is 500 contacts.
 */
public static final int MAX_CONTACTS = PAGE_SIZE * 10;
public static final String CACHE_FILE_NAME = "local_phone_contacts_cache";
public static final String CHARSET = "utf-8";

// Used to prevent multiple threads from accessing the cache at the same time
public final Object cacheLock = new Object();
// The cache of all contacts.
public final Map<String, Contact> contactCache = new ConcurrentHashMap<>(PAGE_SIZE * 2);
/**
 * Holds at most one subscription at a time; setting a new one unsubscribes the previous one.
 */
public final SerialSubscription cacheSubscription = new SerialSubscription();
// Notifies observers of a change to the content
public final BehaviorSubject<Object> contactsChanged = BehaviorSubject.create(new Object());
// Indicates that the source data has been loaded
public final BehaviorSubject<Boolean> loadedSubject = BehaviorSubject.create();

public final ProfileSearchApi contactsApi;
public final NetworkRequestProxy<ProfileSearchApi, ProfileSearchApi, String> contactsProxy;

public final IUserDataService userDataService;

// Relationship statuses that have been set locally
public final Map<String, RelationshipStatus> relationshipStatuses = new HashMap<>(2);
/**
 * Serializes onNext calls on contactsChanged, because Rx subjects expect their emissions not to
 * overlap.
 */
public final Object changeLock = new Object();
public final File cacheFile;
public final Gson gson;
// Used to prevent access to cache file from multiple threads at a time
public final Object fileLock = new Object();
/**
 * Reset to false by clearCache; read and written under cacheLock.
 */
public boolean stale = false;
/**
 * Set true by populateCache, even for an empty list. Until then filterContacts returns null rather
 * than an empty result.
 */
public boolean ready = false;

public LocalContactService(Context context, DataServices dataServices,
        ViewStateProvider viewStateProvider, AuthController authController,
        IUserDataService userDataService) {
    this.userDataService = userDataService;
    contactsProxy = new NetworkRequestProxy<>(ProfileSearchApi.class, ProfileSearchApi.class,
            authController.observeTokens(), dataServices, viewStateProvider, authController);
    contactsApi = contactsProxy.getProxy();
    // Lives in the app cache directory, so the system may remove it. loadCacheFromDisk then simply
    // finds no file and leaves the cache not ready.
    cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
    gson = new Gson();
    // Runs on the constructing thread, so construction includes file I/O and JSON parsing.
    loadCacheFromDisk();
}

/**
 * Holds cacheLock while deleting the file, so no filter or populate call can interleave.
 * deleteCacheFile then nests fileLock inside cacheLock.
 */
private void clearCache() {
    synchronized (cacheLock) {
        contactCache.clear();
        stale = false;
        deleteCacheFile();
    }
}

/**
 * Returns null when the cache is not ready. A null pattern returns every cached contact. Otherwise
 * the pattern is lowercased once and matched first against the display name, then against the
 * profile nick or full name. For example, "ann" matches a contact displayed as "Joanna", or one
 * whose profile nick is "Annie".
 */
private Result<List<Contact>> filterContacts(String pattern) {
    synchronized (cacheLock) {
        if (!ready) {
            return null;
        }

        List<Contact> result = new ArrayList<>(PAGE_SIZE / 5);

        if (pattern == null) {
            result.addAll(contactCache.values());
        } else {
            pattern = pattern.toLowerCase(Locale.getDefault());

            for (Contact value : contactCache.values()) {
                // Each contact is added at most once, because the profile fields are checked only
                // when the display name does not match.
                if (containsIgnoreCase(value.getContactDetails().getDisplayName(), pattern)) {
                    result.add(value);
                } else {
                    // Contacts without a profile can match only by display name.
                    UserProfile profile = value.getProfile();
                    if (null != profile && (containsIgnoreCase(profile.getNick(), pattern) ||
                            containsIgnoreCase(profile.getFullName(), pattern))) {
                        result.add(value);
                    }
                }
            }
        }

        // The second Result argument is the negation of the latest value emitted by loadedSubject.
        return new Result<>(result, !loadedSubject.getValue());
    }
}

/**
 * Matches by profile id only. A null findMe or a null id returns false without iterating the list.
 */
public static boolean containsContact(UserProfile findMe, Iterable<UserProfile> userProfiles) {
    if (null == findMe) {
        return false;
    }
    String id = findMe.getId();
    if (null == id) {
        return false;
    }
    for (UserProfile user : userProfiles) {
        if (id.equals(user.getId())) {
            return true;
        }
    }
    return false;
}

/**
 * Holds fileLock only while reading. populateCache runs after the lock is released, so fileLock is
 * never held while cacheLock is taken. A read or parse error, or JSON that decodes to null,
 * deletes the file so the next start does not fail on it again.
 */
private void loadCacheFromDisk() {
    List<Contact> items;
    synchronized (fileLock) {
        if (!cacheFile.exists()) {
            return;
        }
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(cacheFile),
                    CHARSET));
            try {
                Type listOfContacts = new TypeToken<List<Contact>>() {
                }.getType();
                items = gson.fromJson(reader, listOfContacts);
            } finally {
                // Closing the reader also closes the underlying FileInputStream, including when
                // parsing throws.
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Error reading cache file", e);
            // Taking fileLock again here works because Java monitors are reentrant.
            deleteCacheFile();
            return;
        }
    }
    if (null == items) {
        deleteCacheFile();
        return;
    }
    populateCache(items);
}

/**
 * Lowercases only the haystack, so the needle must already be lowercase. "Anna" contains "ann" but
 * not "Ann". A null haystack returns false.
 */
public static boolean containsIgnoreCase(String haystack, String needle) {
    return null != haystack && haystack.toLowerCase(Locale.getDefault()).contains(needle);
}

/**
 * INVITED is checked first, so it wins even if that status also counts as in service. Input must
 * be non-null, because isInService is called on it.
 */
private LocalContactState toLocalContactState(RelationshipStatus input) {
    if (input == RelationshipStatus.INVITED) {
        return LocalContactState.INVITED;
    } else if (input.isInService()) {
        return LocalContactState.EXISTING;
    } else {
        return LocalContactState.UNKNOWN;
    }
}

private void deleteCacheFile() {
    synchronized (fileLock) {
        // A failed delete is only logged; the stale file stays in place.
        if (cacheFile.exists() && !cacheFile.delete()) {
            Log.e(TAG, "Could not delete cache file: " + cacheFile);
        }
    }
}

/**
 * Entries are keyed by MSISDN, so a later contact with the same MSISDN replaces an earlier one.
 * The change event is emitted after cacheLock is released.
 */
private void populateCache(Iterable<Contact> contacts) {
    synchronized (cacheLock) {
        for (Contact contact : contacts) {
            String msisdn = contact.getMsisdn();
            contactCache.put(msisdn, contact);
        }
        ready = true;
    }
    // Tell observers that the items changed
    synchronized (changeLock) {
        contactsChanged.onNext(new Object());
    }
}

/**
 * Copies the values under cacheLock, then writes the copy under fileLock. Slow file I/O therefore
 * never blocks readers of the cache. On a write error the partial file is deleted rather than left
 * behind.
 */
private void saveCacheToDisk() {
    // Get the contacts
    List<Contact> contacts;
    synchronized (cacheLock) {
        contacts = new ArrayList<>(contactCache.values());
    }
    synchronized (fileLock) {
        try {
            JsonWriter out = new JsonWriter(new OutputStreamWriter(new FileOutputStream(cacheFile),
                    CHARSET));
            try {
                gson.toJson(contacts, new TypeToken<List<Contact>>() {
                }.getType(), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error writing cache file", e);
            deleteCacheFile();
        }
    }
}

@Override
public PartialList<UserProfile> getRelationshipFor(String userId) {
    // Each page request calls getMySuggestedProfiles with the offset and size supplied by the
    // list, and with the userId captured here.
    return new NetworkPartialList<>(contactsProxy, (offset, size) ->
            contactsApi.getMySuggestedProfiles(offset, size, userId));
}

@Override
public PartialList<UserProfile> observeRelationship(final String userId, final boolean friend) {
    // Same paging as getRelationshipFor, but it also passes the friend flag to getProfiles.
    return new NetworkPartialList<>(contactsProxy, (offset, size) ->
            contactsApi.getProfiles(offset, size, userId, friend));
}

/**
 * Records the status under cacheLock and, if a contact is cached under userId, updates its local
 * state. The status is applied to the object returned by profile.copy(), not to the cached
 * profile. fetchCached runs after the lock is released, and only when a profile was found.
 */
@Override
public void setRelationship(String userId, RelationshipStatus relationship) {
    // Store in the map
    Contact contact;
    UserProfile profile = null;

    synchronized (cacheLock) {
        relationshipStatuses.put(userId, relationship);

        contact = contactCache.get(userId);
        if (null != contact) {
            // Update the status and fetch the profile to notify subscribers
            contact.setStatus(toLocalContactState(relationship));
            profile = contact.getProfile();

            // Apply the status to a copy of the profile
            if (null != profile) {
                profile = profile.copy();
                profile.applyRelationshipStatus(relationship, true);
            }
        }
    }

    if (null != profile) {
        contactsProxy.fetchCached(profile);
    }
}
}
