/*
 * Checks an app build against the server. The constructor builds an ApkCheckApi proxy wired to the
 * auth token stream, loader, view-state provider and API endpoint. observeItemsFor packs a version
 * code and signature hash into a VersionInfo and returns the UpdateInfo stream from checkApk.
 */
package app.audio.aac;

import live.hatch.base.NetworkRequestProxy;

import app.api.ApkCheckApi;
import q.a.i3.playroom.UpdateInfo;
import q.a.i3.playroom.VersionInfo;
import app.presenter.AppConfig;
import app.presenter.DataServices;
import app.presenter.ItemLoader;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;

import rx.Observable;

public class RankingDataSource implements ItemLoader {
    public final ApkCheckApi api;

    @SuppressWarnings("WeakerAccess")
    public RankingDataSource(AuthController authController,
                             DataServices loader,
                             ViewStateProvider stateProvider,
                             AppConfig host) {
        api = new NetworkRequestProxy<>(ApkCheckApi.class, ApkCheckApi.class, authController.observeTokens(),
            loader, stateProvider, authController, host.getApiEndpoint())
            .getProxy();
    }

    @Override
    public Observable<UpdateInfo> observeItemsFor(int versionCode, String signatureHash) {
        // Both arguments go into the request unchanged; nothing is validated here.
        VersionInfo version = new VersionInfo(versionCode, signatureHash);
        return api.checkApk(version);
    }

}
