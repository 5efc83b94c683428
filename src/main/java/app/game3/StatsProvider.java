/*
 * Declares streams of rank score lists, rank changes with their list, and a rating.
 */
package app.game3;

import java.util.List;

import app.model.ranking.RankChangeWithList;
import app.model.ranking.RankScore;

import rx.Observable;
import app.rx.ResumableComponent;

public interface StatsProvider extends ResumableComponent {
  Observable<List<RankScore>> observeGroups();
  Observable<RankChangeWithList> observeGames();
  Observable<Double> observeRating();
}
