package app.api;

import app.analytics.AnalyticsEvents;

import rx.Observable;

public interface TrackingCampaignApi {
    /**
     * The campaign goes under the name x-hatch-campaign, apart from the events argument.
     */
    @u.f0.m_2("public/tracking")
    Observable<Object> postTracking(@u.f0.h_2("x-hatch-campaign") String campaign, @u.f0.a AnalyticsEvents events);
}
