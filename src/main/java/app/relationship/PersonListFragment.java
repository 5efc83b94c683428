/*
 * Gives the UserProfile relationship lists one shared adapter. It is a SearchSectionAdapter fed by
 * the view model's results, contact view model and status stream, the base class's search config
 * with its refresh stream, and whether a profile id is set. The anonymous subclass supplies how
 * each row's name is read and how each user is bound.
 */
package app.relationship;

import live.hatch.view.people.PersonViewHolder;

import app.linking.token.UserProfile;
import q.a.v3.people.PeopleSectionAdapter;
import q.a.v3.people.SearchSectionAdapter;
import app.contacts.ui.BaseContactListViewModel;

public abstract class PersonListFragment<VMType extends BaseContactListViewModel<UserProfile>>
    extends BaseRelationshipFragment<UserProfile, VMType> {

  // ========= OVERRIDES =========

  @Override
  public PeopleSectionAdapter<?, ?> createAdapter() {
    return new SearchSectionAdapter<UserProfile>(getSafeContext(),
                                                 viewModel.observeResults(),
                                                 viewModel.getContactViewModel(),
                                                 createSearchHolder(),
                                                 viewModel.getStatusStream(),
                                                 hasProfileId(),
                                                 UserProfile.class) {
      @Override
      public String getUserName(final UserProfile item) {
        return item.getImagePath();
      }

      @Override
      public void bindUser(final PersonViewHolder holder, final UserProfile item,
                           final int position) {
        // Each row uses the simple person binding, given the item and its list position.
        holder.bindPersonSimple(item, position);
      }
    };
  }
}
