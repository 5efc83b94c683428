/*
 * Base for searchable UserProfile lists built on PeopleRelationshipFragment. createAdapter returns
 * a SearchAdapterBase over the view model's results and contact view model, and binds each row
 * with the simple person binding. Unlike PersonListFragment, it passes no status stream or profile
 * flag. Its search config has a null refresh stream, so typed queries reaching setQuery are the
 * only input.
 */
package app.relationship;

import live.hatch.activity.relationship.PeopleRelationshipFragment;
import live.hatch.view.people.PersonViewHolder;
import live.hatch.view.people.SearchViewHolder;

import app.linking.token.UserProfile;
import q.a.v3.people.PeopleSectionAdapter;
import q.a.v3.people.SearchAdapterBase;
import app.contacts.ui.SearchableListViewModel;

public abstract class PersonSearchFragment<T extends SearchableListViewModel<UserProfile>>
    extends
    PeopleRelationshipFragment<UserProfile, T> {

  // ========= OVERRIDES =========

  @Override
  public PeopleSectionAdapter<?, ?> createAdapter() {
    final SearchViewHolder.SearchConfig searchHolder =
        new SearchViewHolder.SearchConfig(viewModel::setQuery, null);
    return new SearchAdapterBase<UserProfile>(getSafeContext(),
                                              viewModel.observeResults(),
                                              viewModel.getContactViewModel(),
                                              searchHolder,
                                              UserProfile.class) {
      @Override
      public String getUserName(final UserProfile item) {
        return item.getImagePath();
      }

      @Override
      public void bindUser(final PersonViewHolder holder, final UserProfile item,
                           final int position) {
        // The row position is passed through along with the item.
        holder.bindPersonSimple(item, position);
      }
    };
  }
}
