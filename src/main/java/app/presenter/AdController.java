/*
 * Controls ads keyed by a String id: dismissing, showing on an Activity, checking availability and
 * streaming AdState values. It also loads NativeAdData for an InlineAd and one of its nested
 * Placement values. Extending ResumableComponent means implementations also take that interface's
 * lifecycle calls.
 */
package app.presenter;

import android.app.Activity;

import live.hatch.data.AdState;
import live.hatch.data.InlineAd;

import app.ads.mediation.NativeAdData;
import app.rx.ResumableComponent;

import rx.Observable;
import rx.functions.Action1;

public interface AdController extends ResumableComponent {
    void dismissAd(String id);

    /**
     * Returns the AdState stream. The Action1 accepts EventLogger passed to it.
     */
    Observable<AdState> observeAdState(String id, boolean flag, Action1<EventLogger> featureListener);

    void showAd(Activity activity);

    Observable<NativeAdData> loadInlineAd(InlineAd inlineAd, InlineAd.Placement placement);

    Observable<Boolean> isAdAvailable(String id);
}
