/*
 * Overlay that shows a pairing pin code and waits for sign-in. Its content view binds the pin text
 * and back button, takes the view model from the host activity and then subscribes. Once the
 * signed-in state turns true, each details value launches the game and closes the overlay, and
 * each user data update rewrites the pin text.
 */
package live.hatch.view.tv.itemdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.text.MessageFormat;

import live.hatch.R;
import live.hatch.activity.tv.RecommendationDetailsActivity;

import app.activity.InflatedFragment;
import app.details.TvDetailsViewModel;
import q.a.i3.playroom.PinCode;

public class RequestPairingOverlayFragment extends InflatedFragment<TvDetailsViewModel> {
  public static final String TAG = "RequestPairingOverlayFragment";

  @BindView(R.id.overlay_hatch_controller_pin_code)
  public TextView pinCodeView;

  @BindView(R.id.overlay_hatch_controller_back)
  public View back;

  public static RequestPairingOverlayFragment newInstance() {
    RequestPairingOverlayFragment result = new RequestPairingOverlayFragment();

    return result;
  }

  @Override
  public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup result = (ViewGroup) inflater.inflate(R.layout.overlay_hatch_controller_pairing, container, false);
    bindViews(result);

    // The host must be a RecommendationDetailsActivity or the cast throws; the view model is set
    // before setUpListeners, which reads it.
    TvDetailsViewModel viewModel = ((RecommendationDetailsActivity) getActivity()).getViewModel();
    setViewModelExternal(viewModel);

    setUpListeners();

    return result;
  }

  private void setUpListeners() {
    // Focus is pinned to back in every direction, so directional navigation cannot leave the
    // button. Asked once back is in the window: asked while the view is built, it is refused.
    back.post(back::requestFocus);
    back.setOnClickListener(v -> close());
    back.setNextFocusLeftId(back.getId());
    back.setNextFocusRightId(back.getId());
    back.setNextFocusUpId(back.getId());
    back.setNextFocusDownId(back.getId());

    // filter and distinctUntilChanged let only the first true through, so details are watched from
    // the first sign-in on.
    subscribeToAction(
        viewModel.getSignedInState().filter(f -> f).distinctUntilChanged()
        .switchMap(__ -> viewModel.detailsValue()),

        value -> {
          viewModel.launchGame(value);
          close();
        });

    // Read once; the format text takes the pin code as argument {0}.
    final String hatchControllerRequestPairingCode = getString(R.string.overlay_hatch_controller_request_pairing_code);
    subscribeToAction(viewModel
        .getUserDataUpdates()
        .map(PinCode::getPinCode),
        pinCode -> pinCodeView.setText(MessageFormat.format(hatchControllerRequestPairingCode, pinCode)));
  }

}
