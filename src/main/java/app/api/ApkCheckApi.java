package app.api;

import q.a.i3.playroom.UpdateInfo;
import q.a.i3.playroom.VersionInfo;

import app.result.Cacheable;

import rx.Observable;

public interface ApkCheckApi {
    /**
     * UpdateInfo comes back directly, without the Result wrapper used elsewhere.
     */
    @Cacheable
    @u.f0.m_2("apk/check")
    Observable<UpdateInfo> checkApk(@u.f0.a VersionInfo info);
}
