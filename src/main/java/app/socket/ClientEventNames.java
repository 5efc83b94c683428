/*
 * Event name strings for profile-group invitations, cancellations, updates and profile removals,
 * plus the multiplayer lobby stream.
 */
package app.socket;

public interface ClientEventNames {

  String PROFILE_GROUP_INVITED = "client:profile-group:invited";
  String PROFILE_GROUP_INVITATION_CANCELED = "client:profile-group:invitation:canceled";
  String PROFILE_GROUP_UPDATED = "client:profile-group:updated";
  String PROFILE_GROUP_PROFILE_REMOVED = "client:profile-group:profile:removed";
  String LOBBY_MULTIPLAYER_OPEN = "stream:lobby:multiplayer-open";
}
