/*
 * Relationship lists of UserProfile, returned as a PartialList per String id, with one variant
 * that takes an extra boolean. setRelationship writes a RelationshipStatus for an id.
 */
package app.presenter;

import live.hatch.data.user.RelationshipStatus;

import app.paging.PartialList;
import app.linking.token.UserProfile;
import app.rx.ResumableComponent;

public interface RelationshipPresenter extends ResumableComponent {
    PartialList<UserProfile> getRelationshipFor(String id);

    PartialList<UserProfile> observeRelationship(String id, boolean flag);

    void setRelationship(String id, RelationshipStatus relationshipStatus);
}
