/*
 * PreferenceStore for builds without this feature: observeValue always fails with a
 * DescribedException, and setValue and saveValue ignore their input.
 */
package kiosk;

import live.hatch.service.impl.exception.DescribedException;

import app.presenter.PreferenceStore;

import rx.Observable;

public class UnsupportedBuildService implements PreferenceStore {
    @Override
    public Observable<String> observeValue() {
        return Observable.error(new DescribedException("This app is not a HKey build", "", null));
    }

    @Override
    public void setValue(String id) {
        // Empty
    }

    @Override
    public void saveValue(String prefs) {

    }
}
