/*
 * Supplies native ads from bundled drawables picked at random per placement, with a fixed emblem
 * as icon, and provides no interstitials: createAd returns null and observeAdState always reports
 * FAILED.
 */
package app.ads.mediation;

import android.content.Context;

import java.util.Collections;
import java.util.Random;

import live.hatch.AdConstants;
import live.hatch.R;
import live.hatch.data.AdState;
import live.hatch.data.InlineAd;

import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;

public class StaticAdService extends BaseAdService<Object> {
    public final Random random = new Random();
    public final Context context;

    public StaticAdService(final Context context, final SchedulerProvider schedulers) {
        super(schedulers);
        this.context = context;
    }

    @Override
    public Object createAd(final String unitId, final Object oldAd, final Observer<Boolean> observer) {
        // The ready observer is never called, so isAdAvailable's stream for this service emits
        // nothing.
        return null;
    }

    @Override
    public Observable<NativeAdData> loadInlineAd(final InlineAd inlineAd, final InlineAd.Placement placement) {
        int[] ids = AdConstants.STATIC_AD_IMAGES_BY_UNIT.get(placement.getId());
        // Placements without an entry in STATIC_AD_IMAGES_BY_UNIT fail with an error instead of an
        // ad.
        if (ids == null) {
            return Observable.error(new Exception("no static images for placement"));
        }
        // Picks uniformly among the placement's images; an empty array would make nextInt throw
        // IllegalArgumentException.
        int index = random.nextInt(ids.length);
        int id = ids[index];
        AdImage drawable = new AdImage(null, null, id);
        AdImage icon = new AdImage(null, null, R.drawable.hatch_emblem_v3_bnw_notification);
        return Observable.just(new NativeAdData(AdConstants.AdNetwork.STATIC, null,
                Collections.singletonList(drawable),
                null, icon, null, null, null, InlineAd.AdType.CONTENT_OR_INSTALL_AD, null));
    }

    @Override
    public Observable<AdState> observeAdState(String key, boolean load, Action1<EventLogger> closed) {
        return Observable.just(AdState.FAILED);
    }
}
