/*
 * Reports the result of a settings edit on an EditedValueView. Each emitted value shows the ok
 * state. An error is mapped by SettingsFragment to a string resource, resolved through the
 * fragment and shown as an error message. Completion changes nothing.
 */
package tv.sidemenu.settings;

import live.hatch.activity.SettingsFragment;
import live.hatch.activity.tv.options.SideMenuSettingsFragment;
import live.hatch.view.profile.EditedValueView;

import rx.Subscriber;

public class EditedValueSubscriber extends Subscriber<Object> {
    private final SideMenuSettingsFragment fragment;
    private final EditedValueView view;

    public EditedValueSubscriber(SideMenuSettingsFragment fragment, EditedValueView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        final int message = SettingsFragment.errorMessageFor(e);
        view.showError(fragment.getString(message));
    }

    @Override
    public void onNext(Object o) {
        view.showOk();
    }
}
