/*
 * Shows a subscription-cancelled confirmation with bullets and an operator icon chosen by the
 * billing platform passed to newInstance. The platform travels through the arguments as an int,
 * and 0 stands for no platform. onFirstStart builds the view model from that platform, then wires
 * bullets and close clicks, and finally sets the icon and swaps the loading view for the content.
 */
package live.hatch.activity.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.billing.BillingPlatformServiceName;

import app.activity.CloseableFragment;
import app.premium.BulletPointAdapter;
import app.premium2.VerizonBulletsViewModel;

public class SubscriptionCancelledFragment extends CloseableFragment<VerizonBulletsViewModel> {

    public static final String BILLING_SERVICE_ARG = "PARAM_BILLING_PLATFORM_SERVICE_NAME";

    public static SubscriptionCancelledFragment newInstance(BillingPlatformServiceName serviceName) {
        SubscriptionCancelledFragment fragment = new SubscriptionCancelledFragment();

        Bundle args = new Bundle();

        // A null service is stored as 0.
        args.putInt(BILLING_SERVICE_ARG, serviceName == null ? 0 : serviceName.getIntValue());

        fragment.setArguments(args);

        return fragment;
    }

    private BillingPlatformServiceName getServiceName() {
        Bundle arguments = getArguments();
        // A missing bundle or a stored 0 gives null, and any other value goes through
        // BillingPlatformServiceName.from.
        if (arguments != null && arguments.getInt(BILLING_SERVICE_ARG, 0) != 0) {
            return BillingPlatformServiceName.from(arguments.getInt(BILLING_SERVICE_ARG));
        } else {
            return null;
        }
    }

    @BindView(R.id.page_subscription_cancelled_loading)
    public View loadingView;
    @BindView(R.id.page_subscription_cancelled_content)
    public View contentView;
    @BindView(R.id.page_subscription_cancelled_operator_icon)
    public ImageView operatorIconView;
    @BindView(R.id.page_subscription_cancelled_bullets)
    public RecyclerView bulletsView;
    @BindView(R.id.page_subscription_cancelled_close)
    public View closeView;
    @BindView(R.id.page_subscription_cancelled_close_secondary)
    public View closeSecondaryView;

    private void initBullets() {
        Context context = getSafeContext();

        bulletsView.setLayoutManager(new LinearLayoutManager(context));

        BulletPointAdapter adapter = new BulletPointAdapter(context, viewModel.observeBullets());
        bulletsView.setAdapter(adapter);
        // The adapter is registered with the parent class's subscription context.
        subscriptions.addListener(adapter);
    }

    private void updateOperatorIcon(BillingPlatformServiceName serviceName) {
        if (serviceName != null) {
            // VODAFONE hides the icon and VERIZON shows it; any other platform, or null, leaves
            // the layout's own icon state.
            switch (serviceName) {
                case VODAFONE:
                    operatorIconView.setVisibility(View.GONE);
                    break;
                case VERIZON:
                    operatorIconView.setVisibility(View.VISIBLE);
                    operatorIconView.setBackgroundResource(R.drawable.lo_verizon_paywall);
                    break;
            }
        }

        // The content is revealed whatever the platform, because this method runs on every first
        // start.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(v -> onCloseClicked());
        closeSecondaryView.setOnClickListener(v -> onCloseClicked());
    }

    private void onCloseClicked() {
        close();
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        BillingPlatformServiceName serviceName = getServiceName();

        // The view model needs the service name, so getServiceName must be read first.
        setViewModelInternal(new VerizonBulletsViewModel(getHatchApplication()
                .getGeoService(),
                getHatchApplication().getErrorHandler(),
                serviceName));

        initBullets();

        bindClickListeners();

        updateOperatorIcon(serviceName);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_subscription_cancelled_confirmation, container, false);

        // The keyboard is hidden using the new view as soon as it is inflated, before binding.
        hideKeyboard(view);
        bindViews(view);
        return view;
    }
}
