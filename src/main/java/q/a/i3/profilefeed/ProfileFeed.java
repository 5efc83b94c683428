/*
 * Profile feed entry read by Gson from JSON. The content field is transient, so Gson skips it, and
 * ProfileFeedContentAdapter fills it after reading, based on targetType. As a Mergeable, copy
 * builds a new instance through the copy constructor and merge always asks for the original to be
 * replaced. equals and hashCode cover only the JSON-backed fields and leave content out.
 */
package q.a.i3.profilefeed;

import com.google.gson.annotations.SerializedName;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.profile.PresentationMode;
import live.hatch.data.profile.ProfileFeedTargetType;
import live.hatch.data.profile.ProfileFeedType;

import org.threeten.bp.ZonedDateTime;

import app.model.Mergeable;

public class ProfileFeed implements Mergeable<ProfileFeed> {
  @SerializedName("type")
  public ProfileFeedType type;

  @SerializedName("targetType")
  public ProfileFeedTargetType targetType;

  @SerializedName("_id")
  public String id;

  @SerializedName("createdAt")
  public ZonedDateTime createdAt;

  @SerializedName("targetId")
  public String targetId;

  /**
   * transient keeps Gson's reflective reading and writing away from this field; it is set through
   * setContent.
   */
  public transient FeedContent content;

  @SerializedName("display")
  public PresentationMode presentationMode;

  public ProfileFeed() {
  }

  public ProfileFeed(ProfileFeed other) {
    this.id = other.id;
    this.createdAt = other.createdAt;
    this.type = other.type;
    this.targetId = other.targetId;
    this.targetType = other.targetType;
    if (other.content != null) {
      // The copy holds whatever other.content.getContent() returns, cast to FeedContent; a result
      // of any other type throws ClassCastException.
      this.content = (FeedContent) other.content.getContent();
    } else {
      this.content = null;
    }
    this.presentationMode = other.presentationMode;
  }

  @Override public ProfileFeed copy() {
    return new ProfileFeed(this);
  }

  @Override
  public DataUpdateResult merge(ProfileFeed other, boolean sameSession) {
    // Ignores both other and sameSession: the incoming value always replaces the stored one.
    return DataUpdateResult.REPLACE_ORIGINAL;
  }

  public FeedContent getContent() {
    return content;
  }

  /**
   * Returns content cast to clazz when it is an instance of that class, else null. Null content
   * also gives null, because isInstance(null) is false.
   */
  @SuppressWarnings("unchecked") public <T> T getContentAs(Class<T> clazz) {
    if (clazz.isInstance(content)) {
      return (T) content;
    } else {
      return null;
    }
  }

  public ZonedDateTime getCreatedAt() {
    return createdAt;
  }

  public PresentationMode getPresentationMode() {
    return presentationMode;
  }

  @Override
  public String getId() {
    return id;
  }

  public String getTargetId() {
    return targetId;
  }

  public ProfileFeedTargetType getTargetType() {
    return targetType;
  }

  public ProfileFeedType getType() {
    // Falls back to ProfileFeedType.UNKNOWN when type is null, which Gson leaves when the JSON has
    // no type or a value it cannot match, so this getter never returns null.
    return type == null ? ProfileFeedType.UNKNOWN : type;
  }

  public void setContent(FeedContent content) {
    this.content = content;
  }

  /**
   * Determine equality of two ProfileFeed items. Only items returned from the API
   * are checked (which does not include the content of the feed)
   *
   * @param o The instance to compare to
   * @return boolean indicating if the object should be considered equal
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ProfileFeed that = (ProfileFeed) o;

    if (type != that.type) return false;
    if (targetType != that.targetType) return false;
    // id and createdAt are dereferenced directly, so both must be non-null on this instance or a
    // NullPointerException follows; hashCode has the same requirement.
    if (!id.equals(that.id)) return false;
    if (!createdAt.equals(that.createdAt)) return false;
    if (targetId != null ? !targetId.equals(that.targetId) : that.targetId != null) return false;

    return presentationMode == that.presentationMode;
  }

  @Override public int hashCode() {
    // Combines the same six fields as equals using the usual 31 multiplier, so equal feeds hash
    // alike; content is left out to match equals.
    int result = type != null ? type.hashCode() : 0;
    result = 31 * result + (targetType != null ? targetType.hashCode() : 0);
    result = 31 * result + id.hashCode();
    result = 31 * result + createdAt.hashCode();
    result = 31 * result + (targetId != null ? targetId.hashCode() : 0);
    result = 31 * result + (presentationMode != null ? presentationMode.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "ProfileFeed{" +
      "type=" + type +
      ", targetType=" + targetType +
      ", id='" + id + '\'' +
      ", createdAt=" + createdAt +
      ", targetId='" + targetId + '\'' +
      ", content=" + content +
      ", presentationMode=" + presentationMode +
      '}';
  }
}
