/*
 * Rx subscriber for saving one edited settings value. Each emitted value marks the field as OK. An
 * error is mapped to a string resource by SettingsFragment.errorMessageFor and shown on the field,
 * and completion does nothing.
 */
package app.activity;

import live.hatch.activity.SettingsFragment;
import live.hatch.view.profile.EditedValueView;

import rx.Subscriber;

public class SettingsSaveSubscriber extends Subscriber<Object> {
    public final SettingsFragment fragment;
    public final EditedValueView view;

    public SettingsSaveSubscriber(SettingsFragment settingsFragment, EditedValueView inputView) {
        fragment = settingsFragment;
        view = inputView;
    }

    @Override
    public void onError(Throwable e) {
        int errorString = SettingsFragment.errorMessageFor(e);

        view.showError(fragment.getString(errorString));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(Object t) {
        view.showOk();
    }
}
