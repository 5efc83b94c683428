package live.hatch.backgroundservice;

import com.leanplum.LeanplumPushFirebaseMessagingService;

import live.hatch.HatchApplication;

import app.core.common.Lazy;
import app.presenter.InboxPresenter;
import app.core.presenter.PushRegistrationService;

public class FcmInstanceIdService
    extends LeanplumPushFirebaseMessagingService
{
    @SuppressWarnings("unused")
    public static final String TAG = FcmInstanceIdService.class.getSimpleName();

    /**
     * Resolved on first use because getApplication() is only set once the service is attached,
     * which happens after field initialisers run.
     */
    public final Lazy<InboxPresenter> analyticsService = new Lazy<>(() -> ((HatchApplication) getApplication()).getInboxPresenter());
    public final Lazy<PushRegistrationService> pushRegistrationService = new Lazy<>(() -> ((HatchApplication) getApplication()).getPushRegistrationService());

    @Override
    public void onNewToken(String token)
    {
        // The superclass sees the token first. Then inbox state is reset and the new token is
        // registered.
        super.onNewToken(token);
        analyticsService.get().reset();
        pushRegistrationService.get().registerToken(this, token);
    }
}
