/*
 * Supplies the bullet list shown after a subscription is cancelled: two string-resource bullets
 * when the billing service is VERIZON, an empty list otherwise.
 */
package app.premium2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.service.IErrorHandler;

import app.core.model.purchase.FeatureItem;
import app.presenter.StringResolver;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class VerizonBulletsViewModel extends BaseViewModel {
    /**
     * Static and shared by all instances; each construction replaces it, and it stays empty until
     * the first instance is built.
     */
    public static List<FeatureItem> verizonBullets = Collections.emptyList();

    public final BillingPlatformServiceName serviceName;

    public VerizonBulletsViewModel(final StringResolver stringResolver,
                                   IErrorHandler errorHandler,
                                   BillingPlatformServiceName serviceName) {
        super(errorHandler);
        this.serviceName = serviceName;
        loadBullets(stringResolver);
    }

    private void loadBullets(final StringResolver stringResolver) {
        // Both items are created with a null type.
        verizonBullets = Arrays.asList(new FeatureItem(stringResolver.getString(R.string
                .subscription_canceled_confirmation_verizon_bullet_1), null),
                new FeatureItem(stringResolver.getString(R.string
                        .subscription_canceled_confirmation_verizon_bullet_2), null));
    }

    public Observable<List<FeatureItem>> observeBullets() {
        // Any other service, or null, gets an empty list.
        if (serviceName != null && serviceName == BillingPlatformServiceName.VERIZON) {
            return Observable.just(verizonBullets);
        }
        return Observable.just(Collections.emptyList());
    }
}
