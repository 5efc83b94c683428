/*
 * Base for relationship lists that can be scoped to another user's profile. setProfileArguments
 * stores the profile id and a no-back-to-contacts flag in a fragment's arguments, and getProfileId
 * and hasProfileId read that id back. A BehaviorSubject carries refresh signals: notifyRefresh
 * pushes one, and createSearchHolder hands the stream to the search config along with the view
 * model's query setter. Subclasses must supply reloadData.
 */
package app.relationship;

import android.os.Bundle;

import live.hatch.activity.relationship.PeopleRelationshipFragment;
import live.hatch.view.people.SearchViewHolder;

import rx.android.schedulers.AndroidSchedulers;
import app.contacts.ui.BaseContactListViewModel;

import rx.subjects.BehaviorSubject;

public abstract class BaseRelationshipFragment<T, VMType extends BaseContactListViewModel<T>>
    extends PeopleRelationshipFragment<T, VMType> {

  // ========= CONSTANTS =========

  public static final String NO_BACK_TO_CONTACTS = "no-back-to-contacts";
  public static final String PROFILE_ID          = "profile-id";

  // ========= PROPERTIES =========

  public final BehaviorSubject<Object> refreshSubject = BehaviorSubject.create();

  // ========= METHODS =========

  public String getProfileId() {
    return getStringArgument(PROFILE_ID);
  }

  /**
   * Refresh signals are observed on the main thread; as a BehaviorSubject, a new subscriber gets
   * the latest signal again.
   */
  public SearchViewHolder.SearchConfig createSearchHolder() {
    return new SearchViewHolder.SearchConfig(viewModel::setQuery,
                                             refreshSubject.observeOn(AndroidSchedulers.mainThread()));
  }

  public boolean hasProfileId() {
    return getProfileId() != null;
  }

  public void notifyRefresh() {
    // Each call emits a new Object; only the arrival of a value matters, not its content.
    refreshSubject.onNext(new Object());
  }

  public static void setProfileArguments(BaseRelationshipFragment<?, ?> fragment,
                                         String profileId) {
    // A new Bundle replaces any arguments set earlier, so this has to run before other arguments
    // are added to the fragment.
    final Bundle arguments = new Bundle();
    arguments.putString(PROFILE_ID, profileId);
    arguments.putBoolean(NO_BACK_TO_CONTACTS, true);
    fragment.setArguments(arguments);
  }

  public abstract void reloadData();
}
