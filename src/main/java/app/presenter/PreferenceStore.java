/*
 * Contract that stores a string through either of two setters and streams it back.
 */
package app.presenter;

import rx.Observable;

public interface PreferenceStore {
    void saveValue(String value);

    Observable<String> observeValue();

    void setValue(String dcId);
}
