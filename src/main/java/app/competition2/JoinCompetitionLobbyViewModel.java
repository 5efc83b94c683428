/*
 * Lobby view model for joining a competition as a player. It passes every dependency straight to
 * CompetitionViewModel, and the only things it adds are the two fixed event names handed to that
 * base and an extra USER-stream log on each resume. All other lobby behaviour comes from the base
 * class. SpectatorLobbyViewModel follows the same pattern but passes its own pair of names.
 */
package app.competition2;

import android.content.Context;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.competition.data.Competition;
import app.presenter.CompetitionRepository;
import app.presenter.FriendsPresenter;
import app.presenter.ImageUploader;
import app.presenter.ItemCatalog;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.LobbyController;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.signin.auth.ProviderLookup;

public class JoinCompetitionLobbyViewModel extends CompetitionViewModel {

    public JoinCompetitionLobbyViewModel(Context context,
                                         Competition competition,
                                         ItemDetails itemDetails,
                                         IErrorHandler errorHandler,
                                         IUserDataService userService,
                                         ImageUploader imageUploader,
                                         FriendsPresenter friendsRepository,
                                         ItemCatalog itemRepository,
                                         AuthController authRepository,
                                         ProviderLookup providerRepository,
                                         LobbyController lobbyRepository,
                                         LeaderboardRepository leaderboardRepository,
                                         CompetitionRepository competitionRepository,
                                         EventLogger logger,
                                         SchedulerProvider schedulers) {
        // The arguments keep the base constructor's order exactly. The two trailing strings are
        // this variant's event names, and swapping them would change which name the base uses for
        // each purpose.
        super(context,
                competition,
                itemDetails,
                errorHandler,
                userService,
                imageUploader,
                friendsRepository,
                itemRepository,
                authRepository,
                providerRepository,
                lobbyRepository,
                leaderboardRepository,
                competitionRepository,
                logger,
                schedulers,
                "APP_JOIN_COMPETITIONLOBBY",
                "APP_PLAY_COMPETITIONGAME");
    }


    @Override
    public void onResume() {
        // The base resume logic runs first. Then "APP_SHOW_JOINCOMPETITION" is logged on every
        // resume, not only the first one.
        super.onResume();

        analytics.logStream(LogStream.USER, "APP_SHOW_JOINCOMPETITION");
    }

}
