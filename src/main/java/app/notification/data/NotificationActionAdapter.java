/*
 * Hooks into Gson for NotificationAction so that the "data" member is read and written with a
 * class chosen by the action's type. tokenFor maps each type to its payload class. onRead takes
 * the "data" element from the incoming JSON object and sets the decoded payload on the entry, and
 * onWrite does the reverse by adding the encoded payload under the same key. Both hooks need the
 * entry's type already set, and they do nothing when the type is null, has no mapping, or there is
 * no data.
 */
package app.notification.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import live.hatch.data.notification.NotificationAction;
import live.hatch.data.notification.OpenViewData;

import app.model.HookedTypeAdapterFactory;
import app.multiplayer.group.GroupInvitationActionData;
import app.multiplayer.group.PersonInvitedActionData;

public class NotificationActionAdapter extends HookedTypeAdapterFactory<NotificationAction> {

    /**
     * onRead and onWrite share this key, so an action that is written reads back with its payload.
     */
    public static final String DATA_FIELD = "data";

    public NotificationActionAdapter() {
        super(NotificationAction.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static TypeToken<? extends AbstractParcelable> tokenFor(NotificationAction.Type type) {
        TypeToken token;
        switch (type) {
            case LIKE:
                token = new TypeToken<PointsData>() {
                };
                break;
            case COMMENT:
            case MENTION:
                token = new TypeToken<CommentAndLinks>() {
                };
                break;
            case REQUEST_JOIN:
            case CANCEL_JOIN:
                token = new TypeToken<Session>() {
                };
                break;
            case INVITATIONS_RECEIVED:
                token = new TypeToken<InvitationCounts>() {
                };
                break;
            case FRIEND_REQUEST:
            case FRIEND_REQUEST_CANCEL:
            case FRIEND_REQUEST_DENY:
            case FRIEND_NEW:
                token = new TypeToken<FriendRequestData>() {
                };
                break;
            case MARKETING_GAME:
            case MARKETING_OPEN_ROOM:
                token = new TypeToken<MessageData>() {
                };
                break;
            case MARKETING_EXTERNAL_URL:
                token = new TypeToken<UrlData>() {
                };
                break;
            case MARKETING_OPEN_VIEW:
                token = new TypeToken<OpenViewData>() {
                };
                break;
            case PROFILE_GROUP_INVITED:
            case PROFILE_GROUP_INVITATION_ACCEPTED:
            case PROFILE_GROUP_INVITATION_REJECTED:
            case PROFILE_GROUP_LEAVE:
                token = new TypeToken<PersonInvitedActionData>() {
                };
                break;
            case PROFILE_GROUP_INVITATION:
                token = new TypeToken<GroupInvitationActionData>() {
                };
                break;
            default:
                token = null;
        }
        return token;
    }

    @Override
    public void onRead(NotificationAction entry, Gson gson, JsonElement json) {
        NotificationAction.Type type = entry.getType();
        if (type == null) {
            return;
        }

        JsonElement dataElement = json.getAsJsonObject()
                .get(DATA_FIELD);
        TypeToken<? extends AbstractParcelable> token = tokenFor(type);
        if (token == null || dataElement == null) {
            return;
        }

        // getDelegateAdapter skips this factory when it looks up the adapter for the payload
        // class, so Gson's next matching adapter decodes the payload.
        TypeAdapter<? extends AbstractParcelable> delegate = gson.getDelegateAdapter(this, token);

        //noinspection unchecked
        entry.setData((AbstractParcelable) delegate.fromJsonTree(dataElement));
    }

    @Override
    public void onWrite(NotificationAction entry, Gson gson, JsonElement json) {
        NotificationAction.Type type = entry.getType();
        if (type == null) {
            return;
        }

        TypeToken<? extends AbstractParcelable> token = tokenFor(type);
        if (token == null || entry.getData() == null) {
            return;
        }

        TypeAdapter<? extends AbstractParcelable> delegate = gson.getDelegateAdapter(this, token);

        //noinspection unchecked
        JsonElement dataElement = ((TypeAdapter<? super AbstractParcelable>) delegate).toJsonTree(entry.getData());

        // JsonObject.add replaces any "data" member already in the object with the typed encoding.
        json.getAsJsonObject()
                .add(DATA_FIELD, dataElement);
    }
}
