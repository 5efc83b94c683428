/*
 * Sends feedback with details of the device through a feedback API reached via a
 * NetworkRequestProxy built on the auth tokens. Before the request is made, the own profile's
 * email is set to the given userId. The feedback is sent only when that profile edit emits. The
 * proxy is attached to this object's lifecycle delegate.
 */
package app.audio.aac;

import android.os.Build;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.service.IUserDataService;

import app.rx.LifecycleDelegate;
import app.feedback.FeedbackDevice;
import app.feedback.FeedbackRequest;
import app.api.FeedbackService;
import app.presenter.ShareSink;
import app.presenter.DataServices;
import app.signin.auth.AuthController;
import app.presenter.ViewStateProvider;
import app.util.RxUtils;

import rx.Observable;

public class DeviceInfoReporter extends DelegatingLifecycle implements ShareSink {
    public final IUserDataService userService;
    public final FeedbackService requestService;

    public final NetworkRequestProxy<FeedbackService, FeedbackService, String> requestProxy;

    public DeviceInfoReporter(AuthController authController,
                              ViewStateProvider resourceProvider, DataServices dataServices, IUserDataService userService) {
        this.userService = userService;
        this.requestProxy = new NetworkRequestProxy<>(FeedbackService.class, FeedbackService.class,
                authController.observeTokens(), dataServices, resourceProvider, authController);
        // The proxy's lifecycle follows this service's delegate.
        delegate.addListener(new LifecycleDelegate(requestProxy));
        this.requestService = requestProxy.getProxy();
    }

    private Observable<?> applyUserId(String userId) {
        return userService.editOwnProfile(user -> {
            user.setEmail(userId);
            return true;
        });
    }

    @Override
    public void sendShare(String userId, String app, String version, String sourceId, String message) {
        // The Build fields describe the running device: model, device, brand and manufacturer.
        FeedbackDevice device = new FeedbackDevice(Build.MODEL, Build.DEVICE, Build.BRAND,
                Build.MANUFACTURER);
        FeedbackRequest request = new FeedbackRequest(app, version, sourceId, message, device);
        // switchMap starts a send for each emission of the profile edit and drops any send still
        // running. The responses are passed to a no-op action.
        delegate.attachObservable(applyUserId(userId).switchMap(o -> requestService.sendFeedback(request)),
                RxUtils.noopAction1());
    }
}
