/*
 * Refused-invite notice page, step 11. Dismissing the notice runs a profile-picture fetch and then
 * emits step 10.
 */
package app.fragments.ftu;

import live.hatch.R;
import live.hatch.activity.ftu.InviteNoticeFragment;

import app.util.NetworkUtil;
import app.util.RxUtils;

import rx.Observable;

public class InviteRefusedFragment extends InviteNoticeFragment {
    @Override
    public int getStepIndex() {
        return 11;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_ftu_invite_notice_refused;
    }

    @Override
    public void onNoticeDismissed() {
        refuseInvite();
    }

    /**
     * Any value from the fetch, or a 409 error, becomes NO_VALUE and leads to handleAction(10).
     * Every other error is passed on to the subscription, so step 10 is not emitted.
     */
    public void refuseInvite() {
        subscriptions.attachObservable(viewModel.fetchProfilePicture()
                .map((__) -> RxUtils.NO_VALUE)
                .onErrorResumeNext((e) -> {
                    if (NetworkUtil.hasHttpCode(e, 409)) {
                        // A conflict counts as success here
                        return Observable.just(RxUtils.NO_VALUE);
                    }

                    return Observable.error(e);
                }),
            (__) -> handleAction(10)
        );
    }
}
