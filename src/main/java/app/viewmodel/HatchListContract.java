/*
 * Contract for a hatch list: on top of the card and loading contracts it exposes the selected
 * profiles, a stream of paged profile lists and a count view model.
 */
package app.viewmodel;

import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;

import rx.Observable;

public interface HatchListContract extends HatchCardsContract, LoadingContract {
    PartialList<UserProfile> getSelectedHatch();

    Observable<PartialList2<UserProfile>> observeHatches();

    PersonStatusViewModel<Integer> getCountStream();
}
