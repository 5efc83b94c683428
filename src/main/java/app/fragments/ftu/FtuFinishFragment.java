/*
 * Ends the first-time flow once sign-in and the purchase data are both known. When the step view
 * is created, the sign-in result is combined with the latest purchase bundle and purchase options
 * into one triple. That triple is handled on the main thread by onRegistrationResult, which either
 * advances to the next page, finishes the activity with extras, or closes the flow. Every handled
 * result then records a completed-registration purchase item.
 */
package app.fragments.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.R;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.billing.SubscriptionPlatformType;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import app.billing.AvailableSubscription;

import com.annimon.stream.Optional;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FtuFinishFragment extends FtuFragment {
    public static final String TAG = "FinishFragment";

    /**
     * Returns true at the first subscription whose platform is not GOOGLE and whose availability
     * is non-null. An empty list gives false, and a null list throws a NullPointerException in the
     * for-each.
     */
    private boolean hasExternalPurchase(List<AvailableSubscription> availableSubscriptions) {
        for (AvailableSubscription subscription : availableSubscriptions) {
            if (subscription.getPlatform() != SubscriptionPlatformType.GOOGLE
                    && subscription.getAvailability() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getStepIndex() {
        // FtuFragment.getPageTitle uses this value as the index into the activity's page names.
        return 9;
    }

    /**
     * Packs the three values into one immutable item so the combineLatest lambda can emit them
     * together.
     */
    public static Triple<AuthenticationProviderType, Optional<PurchaseBundle>, List<AvailableSubscription>>
        combine(AuthenticationProviderType providerType, Optional<PurchaseBundle> purchaseBundle, List<AvailableSubscription> purchaseOptions) {

        return new ImmutableTriple<>(providerType, purchaseBundle, purchaseOptions);
    }

    public void onRegistrationResult(Triple<AuthenticationProviderType, Optional<PurchaseBundle>, List<AvailableSubscription>> result) {
        AuthenticationProviderType provider = result.getLeft();
        Optional<PurchaseBundle> purchaseBundle = result.getMiddle();
        List<AvailableSubscription> options = result.getRight();
        boolean hasExt = hasExternalPurchase(options);

        // Only phone-number sign-ins where purchaseBundle.isPresent() holds branch further. Every other
        // result ends the flow.
        if (purchaseBundle.isPresent() && provider == AuthenticationProviderType.PHONE_NUMBER_VERIFICATION) {
            // The external-purchase check runs before the Verizon check. For example, a phone
            // sign-in with a VERIZON bundle plus one non-Google option that has an availability
            // goes to the next step, not finishWithExtras.
            if (hasExt) {
                goToNextStep();
            } else if (purchaseBundle.get() == PurchaseBundle.VERIZON) {
                getFtuActivity().finishWithExtras();
            } else {
                goToNextStep();
            }
        } else {
            finishFtu();
        }

        // Runs after every branch, including the ones that finish the flow.
        getHatchApplication().getLiveStreamService().purchaseItem("af_complete_registration");
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_ftu_finish, container, false);
        bindViews(view);
        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

        // Each sign-in emission starts a combineLatest. That emits only after both purchase
        // streams have produced a value, and again on each later value from either stream, so
        // onRegistrationResult can run more than once.
        subscriptions.attachObservable(viewModel.signIn()
                        .flatMap(providerType -> Observable.combineLatest(
                                viewModel.getPurchaseBundles(),
                                viewModel.getPurchaseOptions(),
                                (purchaseBundle, purchaseOptions) -> combine(providerType, purchaseBundle, purchaseOptions)
                        ))
                    .observeOn(AndroidSchedulers.mainThread()),
                this::onRegistrationResult
        );

        return view;
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void onDeactivate() {

    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.hatch_ui_startup_bg_06;
    }
}
