package app.api;

import app.analytics.AnalyticsEvents;

import rx.Observable;

public interface TrackingApi {
    /**
     * Neither method reads a typed response; both return plain Object.
     */
    @u.f0.m_2("profiles/my/ping")
    Observable<Object> pingProfile();

    @u.f0.m_2("tracking")
    Observable<Object> postEvent(@u.f0.a AnalyticsEvents events);
}
