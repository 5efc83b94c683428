package live.hatch.backgroundservice;

import com.leanplum.LeanplumPushFirebaseMessagingService;

import live.hatch.HatchApplication;

import app.rx.LazyValue;
import app.presenter.InboxPresenter;
import app.presenter.ApplicationInitializer;

public class FcmInstanceIdService
    extends LeanplumPushFirebaseMessagingService
{
    @SuppressWarnings("unused")
    public static final String TAG = FcmInstanceIdService.class.getSimpleName();

    /**
     * Resolved on first use because getApplication() is only set once the service is attached,
     * which happens after field initialisers run.
     */
    public final LazyValue<InboxPresenter> analyticsService = new LazyValue<>(() -> ((HatchApplication) getApplication()).getNotificationService());
    public final LazyValue<ApplicationInitializer> pushRegistrationService = new LazyValue<>(() -> ((HatchApplication) getApplication()).getSdkInitializer());

    @Override
    public void onNewToken(String token)
    {
        // The superclass sees the token first. Then inbox state is reset and the new token is
        // registered with the backend and the support SDK.
        super.onNewToken(token);
        analyticsService.get().reset();
        analyticsService.get().registerToken(this, token);
        pushRegistrationService.get().configure(this, token);
    }
}
