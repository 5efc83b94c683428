/*
 * Gson hook for ProfileFeed that fills the transient content field after normal reading. onRead
 * picks a content type from the feed's targetType and parses the JSON "content" object with the
 * next Gson adapter for that type. Writing is not supported.
 */
package q.a.i3.profilefeed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import live.hatch.data.profile.ProfileFeedTargetType;

import app.model.HookedTypeAdapterFactory;
import app.catalog.model.ReferencedItem;
import app.linking.token.UserProfile;

public class ProfileFeedContentAdapter extends HookedTypeAdapterFactory<ProfileFeed> {
  public static final String CONTENT_FIELD = "content";

  public ProfileFeedContentAdapter() {
    super(ProfileFeed.class);
  }

  /**
   * PROFILE maps to UserProfile and ITEM to ReferencedItem; any other target type gives null, and
   * content then stays unset. The anonymous TypeToken subclasses keep the generic type available
   * at runtime.
   */
  private TypeToken<? extends FeedContent> typeTokenFor(ProfileFeedTargetType type) {
    switch (type) {
      case PROFILE:
        return new TypeToken<UserProfile>() {
        };
      case ITEM:
        return new TypeToken<ReferencedItem>() {
        };
      default:
        return null;
    }
  }

  @Override public void onWrite(ProfileFeed value, Gson gson, JsonElement json) {
    // Any attempt to serialize a ProfileFeed through this factory throws.
    throw new RuntimeException(
      "ContentTypeAdaptorFactory does not support serializing custom fields"
    );
  }

  @Override public void onRead(ProfileFeed feed,
                                                Gson gson, JsonElement json) {
    ProfileFeedTargetType targetType = feed.getTargetType();

    if (targetType == null) {
      // Without a target type the content type is unknown
      return;
    }

    // getAsJsonObject throws if the JSON for the feed is not an object.
    JsonElement contentField = json.getAsJsonObject().get(CONTENT_FIELD);
    TypeToken<? extends FeedContent> typeToken = typeTokenFor(targetType);
    // Content is set only when the target type is known and a "content" key exists; otherwise the
    // field keeps the value it already had.
    if (typeToken != null && contentField != null) {
      //noinspection unchecked
      TypeAdapter<FeedContent> typeAdapter =
        (TypeAdapter<FeedContent>) gson.getDelegateAdapter(this, typeToken);
      // The adapter comes from getDelegateAdapter, which skips this factory, so parsing the
      // content cannot loop back into onRead.
      FeedContent feedContent = typeAdapter.fromJsonTree(contentField);
      feed.setContent(feedContent);
    }
  }
}
