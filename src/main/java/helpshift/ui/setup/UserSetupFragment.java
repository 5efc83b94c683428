/*
 * Screen that runs user setup through a UserSetupPresenter while watching connectivity.
 * onViewCreated builds the presenter from the SDK's setup data, platform and current user. Each
 * resume registers a connectivity receiver, starts the controller observing, and then either posts
 * the completed state or starts setup; each pause unregisters the receiver. Reconnecting schedules
 * a setup check, disconnecting marks the setup task changed and notifies its observers, and
 * onDestroyView clears the controller's callback under its lock.
 */
package helpshift.ui.setup;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.helpshift.account.domainmodel.UserSetupState;

import app.support.IdResources;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.ResourceIds;
import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.StringResources;
import app.support.core.events.setup.SetupListener;
import app.support.core.setup.SetupCheckTask;
import app.support.core.setup.SetupController;
import app.support.core.setup.ShowCompletedTask;
import app.support.core.setup.UserSetupPresenter;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.network.ConnectivityReceiver;
import app.helpshift.sdk.state.SdkState;
import app.support.tasks.SetupTask;
import app.support.ui.BaseSupportFragment;

/**
 * The screen shown while the user setup is running.
 */
public class UserSetupFragment extends BaseSupportFragment implements SetupListener, ConnectivityReceiver.Listener {

    /** The progress bar shown during the setup */
    public ProgressBar progressBar;

    /** The text below the progress bar */
    public View progressDescriptionView;

    /** The view displayed when the device is offline */
    public View offlineErrorView;

    /** Presenter that drives the user setup */
    public UserSetupPresenter presenter;
    /**
     * Created anew on every resume and unregistered in onPause, so each resume and pause pair
     * handles exactly one receiver.
     */
    public ConnectivityReceiver connectivityReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__user_setup_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = (ProgressBar) view.findViewById(IdResources.progressbar);
        // Tints the indeterminate spinner with the theme's accent colour.
        LogUtils.tintDrawable(getContext(), progressBar.getIndeterminateDrawable(), ResourceIds.colorAccent);

        progressDescriptionView = view.findViewById(IdResources.progress_description_text_view);
        offlineErrorView = view.findViewById(IdResources.offline_error_view);

        ImageView infoIcon = (ImageView) view.findViewById(IdResources.info_icon);
        LogUtils.tintDrawable(getContext(), infoIcon.getDrawable(), android.R.attr.textColorPrimary);

        Sdk sdk = (Sdk) SdkState.sdk;
        // The presenter is rebuilt with each new view, using the user current at that moment;
        // super.onViewCreated is called only afterwards.
        presenter = new UserSetupPresenter(sdk.userSetupData, sdk.platform, sdk.userRepository.getUser(), this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        SetupController controller = presenter.controller;
        // The callback is cleared while holding the controller's monitor, so the destroyed view is
        // dropped as its callback.
        synchronized (controller) {
            controller.callback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(StringResources.hs__conversation_header));
        // The listener is added before registration, so a connectivity broadcast delivered right
        // at registration already reaches this fragment.
        connectivityReceiver = new ConnectivityReceiver(getContext());
        connectivityReceiver.addListener(this);
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        SetupController controller = presenter.controller;
        // Observing starts and the state is refreshed before the branch, so the controller is
        // current on either path.
        controller.startObserving();
        controller.refreshState();
        // A completed setup is not run again; the completed state is posted through the
        // controller's domain. Otherwise setup starts again on every resume.
        if (presenter.setupManager.getState() == UserSetupState.COMPLETED) {
            SetupController completedController = presenter.controller;
            completedController.domain.runAsync(new ShowCompletedTask(completedController));
        } else {
            presenter.setupManager.startSetup();
        }
    }

    @Override
    public void onPause() {
        // Detaches this listener, then unregisters the receiver that this resume registered.
        connectivityReceiver.listeners.remove(this);
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }

    @Override
    public void onConnected() {
        SetupController controller = presenter.controller;
        // Each reconnect schedules a setup check through the controller's domain.
        controller.domain.runAsync(new SetupCheckTask(controller));
    }

    @Override
    public void onDisconnected() {
        SetupTask setupTask = presenter.setupTask;
        // The task is marked changed before its observers are notified.
        setupTask.changed = true;
        setupTask.notifyObservers();
    }
}
