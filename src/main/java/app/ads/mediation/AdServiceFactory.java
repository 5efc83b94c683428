/*
 * Builds the InlineAdPresenter as a MediatorAdService and, unless the ad-free debug flag is set,
 * registers a Google provider and a static-image fallback, each with its own priority weight per
 * ad group. In ad-free mode the mediator is returned with no providers registered.
 */
package app.ads.mediation;

import android.content.Context;

import java.util.EnumMap;

import live.hatch.AdConstants;
import live.hatch.service.impl.ads.MediatorAdService;

import app.core.DebugFlags;
import app.presenter.ActivitySource;
import app.presenter.ContentRepository;
import app.presenter.InlineAdPresenter;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.util.DeviceInfo;

public final class AdServiceFactory {

    public static InlineAdPresenter create(Context context, ContentRepository contentRepository, ActivitySource activitySource, EventLogger logger, SchedulerProvider schedulers) {
        MediatorAdService adService = new MediatorAdService(context, contentRepository);

        if (!DebugFlags.isAdFree()) {
            {
                GoogleAdService googleAdService = new GoogleAdService(context, contentRepository, activitySource, logger, schedulers);
                EnumMap<MediatorAdService.PriorityGroup, Float> priorities = new EnumMap<>(MediatorAdService.PriorityGroup.class);
                // Google interstitials get weight 0 on TV devices, or when interstitials are
                // limited and not forced; otherwise they get 100000, the same as Google native.
                if ((DebugFlags.limitsInterstitials() && !DebugFlags.forcesInterstitials()) || DeviceInfo.isTv(context)) {
                    priorities.put(MediatorAdService.PriorityGroup.INTERSTITIAL, 0f);
                } else {
                    priorities.put(MediatorAdService.PriorityGroup.INTERSTITIAL, 100_000f);
                }
                priorities.put(MediatorAdService.PriorityGroup.NATIVE, 100_000f);
                adService.registerProvider(googleAdService, priorities, AdConstants.AdNetwork.GOOGLE);
            }

            {
                StaticAdService staticAdService = new StaticAdService(context, schedulers);
                EnumMap<MediatorAdService.PriorityGroup, Float> priorities = new EnumMap<>(MediatorAdService.PriorityGroup.class);
                priorities.put(MediatorAdService.PriorityGroup.INTERSTITIAL, 0f);
                // The static provider gets 0 for interstitials and -1 for native, below the Google
                // native weight of 100000.
                priorities.put(MediatorAdService.PriorityGroup.NATIVE, -1f);
                adService.registerProvider(staticAdService, priorities, AdConstants.AdNetwork.GOOGLE);
            }
        }

        return adService;
    }
}
