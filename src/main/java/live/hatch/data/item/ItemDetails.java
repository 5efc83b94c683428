/*
 * Holds one content item's details as Gson reads them from JSON, plus nested sub-items that are
 * ItemDetails themselves and form a tree. Art lookups go through ContentReferenceUtil, matching a
 * marketing type key, a media type and an optional media id, either in the item's own art list or
 * in the art of its ContentAttachments. copy and merge let a cached instance be duplicated or
 * updated from a newer one. writeToParcel and the Parcel constructor move the item between Android
 * components and must handle fields in the same order.
 */
package live.hatch.data.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.ContentReference;
import live.hatch.data.Orientation;
import live.hatch.data.ranking.LeaderboardMode;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;
import app.model.ContentAttachments;
import app.model.Mergeable;
import app.catalog.model.Award;
import app.catalog.model.Testimonial;
import app.util.ContentReferenceUtil;

public class ItemDetails implements Mergeable<ItemDetails>, Parcelable {

    /**
     * Marketing type keys matched against art entries by the lookups below; each getter pairs one
     * key with an image, video or subtitle media type.
     */
    public static final String HERO_KEY = "ITEM_HERO";
    public static final String FEATURED_KEY = "ITEM_FEATURED";
    public static final String GRID_KEY = "ITEM_GRID";
    public static final String WIDE_KEY = "ITEM_WIDE";
    public static final String WIDGET_WIDE_KEY = "ITEM_WIDGET_WIDE";
    public static final String WIDGET_FEATURED_KEY = "ITEM_WIDGET_FEATURED";
    public static final String VIDEO_PREVIEW_KEY = "VIDEO_PREVIEW";
    public static final String INTRO_KEY = "ITEM_INTRO";
    public static final String COMPETITION_EVENT_LOGO_KEY = "ITEM_COMPETITION_EVENT_LOGO";
    public static final String PORTRAIT_KEY = "ITEM_PORTRAIT";
    public static final String COMPETITION_EVENT_PHONE_BACKGROUND_KEY = "ITEM_COMPETITION_EVENT_PHONE_BACKGROUND";
    public static final String COMPETITION_EVENT_TV_BACKGROUND_KEY = "ITEM_COMPETITION_EVENT_TV_BACKGROUND";

    @SerializedName("contentType") public Type contentType;
    /**
     * Filled from the JSON key _id; together with itemVersionId it forms getId.
     */
    @SerializedName("_id") public String itemId;
    @SerializedName("itemVersionId") public String itemVersionId;
    @SerializedName("name") public String name;
    /**
     * Read from the JSON key selectName, not gameModeName.
     */
    @SerializedName("selectName") public String gameModeName;
    @SerializedName("teaserText") public String teaserText;
    @SerializedName("publisher") public String publisher;
    @SerializedName("description") public String description;
    @SerializedName("rank") public int rank;
    @SerializedName("genre") public String genre;
    /**
     * To find a content reference use {@link #findArt(String name, ContentReference.MediaType mediaType, String mediaId)}
     */
    @SerializedName("art") public List<ContentReference> art;
    @SerializedName("content") public ContentAttachments content;
    /**
     * totalPoints and ownPoints hold the like counts; withOwnLikeChange adjusts both on a copy and
     * sets ownPoints to 0 or 1.
     */
    @SerializedName("totalPoints") public int totalPoints;
    @SerializedName("ownPoints") public int ownPoints;
    @SerializedName("comingSoon") public boolean comingSoon;
    @SerializedName("forbidden") public boolean forbidden;
    @SerializedName("subscriptionRequired") public boolean subscriptionRequired;
    @SerializedName("leaderboardsEnabled") public boolean leaderboardsEnabled;
    @SerializedName("awards") public List<Award> awards;
    @SerializedName("testimonials") public List<Testimonial> testimonials;
    @SerializedName("url") public String url;
    @SerializedName("hideNameInRooms") public boolean hideNameInRooms;
    /**
     * Read from the JSON key leaderboardViewMode and may be null; getLeaderboardModeOrDefault then
     * falls back to SCORE.
     */
    @SerializedName("leaderboardViewMode") public LeaderboardMode leaderboardMode;
    /**
     * Nested items of the same class. getMaxContentCount, findItemById and copy recurse through
     * them, while getSelfAndSubItems looks only one level down.
     */
    @SerializedName("subItems") public List<ItemDetails> subItems;
    /**
     * if this item is a subItem, this contains the id of the parent item
     */
    @SerializedName("parentItem") public String parentItem;
    @SerializedName("deeplink") public String deeplink;
    @SerializedName("enableMSAA") public boolean enableMSAA;
    public String slug;
    public List<String> tags;
    @SerializedName("requiredSubscriptionLevel") public SubscriptionLevel requiredSubscriptionLevel;

    /**
     * Used by copy, which then fills every field through copyInto.
     */
    public ItemDetails() {
        // Empty
    }

    public ItemDetails(Type contentType) {
        this.contentType = contentType;
    }

    public ItemDetails(String itemId, String itemVersionId, String name) {
        this.itemId = itemId;
        this.itemVersionId = itemVersionId;
        this.name = name;
    }

    /**
     * Writes every field of this item into copy through its setters. art and tags are passed as
     * the same list objects, content goes through its own copy method, awards and testimonials get
     * fresh lists with null entries dropped, and sub-items are copied one by one only when
     * subItems is true. With false, copy keeps whatever sub-items it already had, which merge
     * relies on.
     */
    private void copyInto(ItemDetails copy, boolean subItems) {
        copy.setItemId(this.itemId);
        copy.setContentType(this.contentType);
        copy.setItemVersionId(this.itemVersionId);
        copy.setName(this.name);
        copy.setGameModeName(this.gameModeName);
        copy.setTeaserText(this.teaserText);
        copy.setPublisher(this.publisher);
        copy.setDescription(this.description);
        copy.setRank(this.rank);
        copy.setGenre(this.genre);
        copy.setArt(this.art);
        copy.setContent(this.content == null ? null : this.content.copy());
        copy.setTotalPoints(this.totalPoints);
        copy.setOwnPoints(this.ownPoints);
        copy.setComingSoon(this.comingSoon);
        copy.setForbidden(this.forbidden);
        copy.setSubscriptionRequired(this.subscriptionRequired);
        copy.setLeaderboardsEnabled(this.leaderboardsEnabled);
        // A null awards or testimonials list leaves copy's current list in place rather than
        // clearing it, so merging an update without these lists keeps the old ones.
        if (this.awards != null) {
            final ArrayList<Award> awardsCopy = new ArrayList<>(this.awards.size());
            for (Award award : this.awards) {
                if (award != null) {
                    awardsCopy.add(award.copy());
                }
            }
            copy.setAwards(awardsCopy);
        }
        if (this.testimonials != null) {
            final ArrayList<Testimonial> testimonialsCopy = new ArrayList<>(this.testimonials.size());
            for (Testimonial testimonial : this.testimonials) {
                if (testimonial != null) {
                    testimonialsCopy.add(testimonial.copy());
                }
            }
            copy.setTestimonials(testimonialsCopy);
        }
        copy.setUrl(this.url);
        copy.setHideNameInRooms(this.hideNameInRooms);
        copy.setLeaderboardMode(this.leaderboardMode);

        // Each sub-item goes through copy(), so the whole tree below is duplicated; a null
        // subItems list is written as null.
        if (subItems) {
            if (this.subItems == null) {
                copy.setSubItems(null);
            } else {
                final ArrayList<ItemDetails> copiedSubItems = new ArrayList<>(this.subItems.size());
                for (ItemDetails subItem : this.subItems) {
                    copiedSubItems.add(subItem.copy());
                }
                copy.setSubItems(copiedSubItems);
            }
        }

        copy.setParentItem(this.parentItem);
        copy.setDeeplink(this.deeplink);
        copy.setEnableMSAA(this.enableMSAA);
        copy.setSlug(this.slug);
        copy.setTags(this.tags);
        copy.setRequiredSubscriptionLevel(this.requiredSubscriptionLevel);
    }

    public List<ContentReference> getArt() {
        return this.art;
    }

    public void setArt(List<ContentReference> art) {
        this.art = art;
    }

    /**
     * The tag is the package name of the attached content, or null when there is no content.
     */
    public String getContentTag() {
        return this.content == null ? null : this.content.getPackageName();
    }

    public ContentAttachments getContent() {
        return this.content;
    }

    public void setContent(ContentAttachments content) {
        this.content = content;
    }

    public Type getContentType() {
        return this.contentType;
    }

    public void setContentType(Type contentType) {
        this.contentType = contentType;
    }

    /**
     * Minimum player count of the attached content, 0 when there is none; getSecondaryContentCount
     * returns the same value.
     */
    public int getContentCount() {
        return this.content == null ? 0 : this.content.getMinPlayerCount();
    }

    /**
     * Largest max player count in the whole tree. Example: own content max 2 and sub-items with 4
     * and 1 give 4; an item with no content and no sub-items gives 0.
     */
    public int getMaxContentCount() {
        int maxCount = this.content == null ? 0 : this.content.getMaxPlayerCount();

        if (subItems != null) {
            for (ItemDetails subItem : subItems) {
                maxCount = Math.max(maxCount, subItem.getMaxContentCount());
            }
        }

        return maxCount;
    }

    public int getSecondaryContentCount() {
        return this.content == null ? 0 : this.content.getMinPlayerCount();
    }

    /**
     * Max player count of this item's own content only, ignoring sub-items;
     * hasMultipleContentItems compares it against 1.
     */
    public int getOwnContentCount() {
        return this.content == null ? 0 : this.content.getMaxPlayerCount();
    }

    public List<Testimonial> getTestimonials() {
        return this.testimonials;
    }

    public void setTestimonials(List<Testimonial> testimonials) {
        this.testimonials = testimonials;
    }

    public List<Award> getAwards() {
        return this.awards;
    }

    public void setAwards(List<Award> awards) {
        this.awards = awards;
    }

    public String getDeeplink() {
        return this.deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnableMSAA() {
        return this.enableMSAA;
    }

    public void setEnableMSAA(boolean enableMSAA) {
        this.enableMSAA = enableMSAA;
    }

    public String getGameModeName() {
        return this.gameModeName;
    }

    public void setGameModeName(String gameModeName) {
        this.gameModeName = gameModeName;
    }

    public List<ItemDetails> getSubItems() {
        return this.subItems;
    }

    public void setSubItems(List<ItemDetails> subItems) {
        this.subItems = subItems;
    }

    /**
     * Returns this item followed by its direct sub-items, but not deeper levels. Without sub-items
     * the result is an immutable single-element list, so callers must not add to it.
     */
    public List<ItemDetails> getSelfAndSubItems() {
        if (this.subItems == null) {
            return Collections.singletonList(this);
        }

        // Sized for the sub-items plus this item.
        final ArrayList<ItemDetails> selfAndSubItems = new ArrayList<>(this.subItems.size() + 1);
        selfAndSubItems.add(this);
        selfAndSubItems.addAll(this.subItems);
        return selfAndSubItems;
    }

    /**
     * Keeps, in order, those entries of getSelfAndSubItems whose own content max player count is
     * above 1, by filtering the stream's iterator through ObjFilter into a new list. Example: a
     * parent with max 1 and sub-items with max 2 and 4 yields just the two sub-items.
     */
    public List<ItemDetails> getMultiModeItems() {
        Stream stream = Stream.of(getSelfAndSubItems());
        Predicate<ItemDetails> predicate = ItemDetails::hasMultipleContentItems;
        Iterator iterator = new ObjFilter<>(stream.iterator(), predicate);
        ArrayList list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public boolean isHideNameInRooms() {
        return this.hideNameInRooms;
    }

    public void setHideNameInRooms(boolean hideNameInRooms) {
        this.hideNameInRooms = hideNameInRooms;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemVersionId() {
        return this.itemVersionId;
    }

    public void setItemVersionId(String itemVersionId) {
        this.itemVersionId = itemVersionId;
    }

    public LeaderboardMode getLeaderboardMode() {
        return this.leaderboardMode;
    }

    public LeaderboardMode getLeaderboardModeOrDefault() {
        return this.leaderboardMode == null ? LeaderboardMode.SCORE : this.leaderboardMode;
    }

    public void setLeaderboardMode(LeaderboardMode leaderboardMode) {
        this.leaderboardMode = leaderboardMode;
    }

    public boolean isLeaderboardsEnabled() {
        return this.leaderboardsEnabled;
    }

    public void setLeaderboardsEnabled(boolean leaderboardsEnabled) {
        this.leaderboardsEnabled = leaderboardsEnabled;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentItem() {
        return this.parentItem;
    }

    public void setParentItem(String parentItem) {
        this.parentItem = parentItem;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public SubscriptionLevel getRequiredSubscriptionLevel() {
        return this.requiredSubscriptionLevel;
    }

    public void setRequiredSubscriptionLevel(SubscriptionLevel requiredSubscriptionLevel) {
        this.requiredSubscriptionLevel = requiredSubscriptionLevel;
    }

    public String getSlug() {
        return this.slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTeaserText() {
        return this.teaserText;
    }

    public void setTeaserText(String teaserText) {
        this.teaserText = teaserText;
    }

    public int getTotalPoints() {
        return this.totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOwnPoints() {
        return this.ownPoints;
    }

    public void setOwnPoints(int ownPoints) {
        this.ownPoints = ownPoints;
    }

    public boolean isComingSoon() {
        return this.comingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public boolean isForbidden() {
        return this.forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isSubscriptionRequired() {
        return this.subscriptionRequired;
    }

    public void setSubscriptionRequired(boolean subscriptionRequired) {
        this.subscriptionRequired = subscriptionRequired;
    }

    /**
     * Orientation comes from the content's normalized orientation, or null without content.
     */
    public Orientation getOrientation() {
        return this.content == null ? null : this.content.getNormalizedOrientation();
    }

    /**
     * Joins id and version, e.g. itemId a1 and itemVersionId 7 give a1__v__7; a null part is
     * concatenated as the text null.
     */
    @Override
    public String getId() {
        return this.itemId + "__v__" + this.itemVersionId;
    }

    /**
     * Returns every matching art entry in order, or null when art is null or nothing matches,
     * never an empty list.
     */
    public List<ContentReference> findArt(String marketingType, ContentReference.MediaType mediaType, String mediaId) {
        return filterReferences(this.art, marketingType, mediaType, mediaId);
    }

    public boolean hasMultipleContentItems() {
        return getOwnContentCount() > 1;
    }

    /**
     * This and the similar getters below return the first entry that
     * ContentReferenceUtil.findReference matches in the item's own art for one key and media type,
     * with no media id.
     */
    public ContentReference getWideImage() {
        return findFirstArt(WIDE_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public ContentReference getWideVideo() {
        return findFirstArt(WIDE_KEY, ContentReference.MediaType.VIDEO, null);
    }

    public ContentReference getFeaturedImage() {
        return findFirstArt(FEATURED_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public ContentReference getFeaturedVideo() {
        return findFirstArt(FEATURED_KEY, ContentReference.MediaType.VIDEO, null);
    }

    public ContentReference getGridImage() {
        return findFirstArt(GRID_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public ContentReference getHeroImage() {
        return findFirstArt(HERO_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public ContentReference getIntroVideo() {
        return findFirstArt(INTRO_KEY, ContentReference.MediaType.VIDEO, null);
    }

    /**
     * Looks for an intro image in the item's own art first, then for a hero image in the content
     * attachments' art, not in the item's art.
     */
    public ContentReference getIntroOrHeroImage() {
        ContentReference result = findFirstArt(INTRO_KEY, ContentReference.MediaType.IMAGE, null);
        if (result != null) {
            return result;
        }
        return findInContent(HERO_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public boolean hasIntroVideo() {
        return getIntroVideo() != null;
    }

    /**
     * Picks an image for a preview slot. It takes the first video in the item's art under the
     * given key and looks in the content's art for a VIDEO_PREVIEW image whose media id is that
     * video's id. If none is found, it returns the content's image under the same key. Without
     * such a video, the preview lookup gets a null media id.
     */
    public ContentReference getPreviewVideoOrImage(String keyPrefix) {
        final ContentReference video = findFirstArt(keyPrefix, ContentReference.MediaType.VIDEO, null);
        final String videoId = video == null ? null : video.getId();
        final ContentReference previewImage = findInContent(VIDEO_PREVIEW_KEY, ContentReference.MediaType.IMAGE, videoId);
        return previewImage != null ? previewImage : findInContent(keyPrefix, ContentReference.MediaType.IMAGE, null);
    }

    /**
     * Searches the art of the content attachments.
     */
    public ContentReference findInContent(String marketingType, ContentReference.MediaType mediaType, String mediaId) {
        // A null content returns null before ContentReferenceUtil is called.
        return this.content == null ? null : ContentReferenceUtil.findReference(this.content.getArt(), marketingType, mediaType, mediaId);
    }

    /**
     * True only when content exists and reports a native back button.
     */
    public boolean isContentFlagSet() {
        return this.content != null && this.content.isNativeBackButton();
    }

    /**
     * Depth-first search that checks this item, then each sub-item's subtree in list order, and
     * returns the first item whose id equals itemId. itemId must not be null, since equals is
     * called on it.
     */
    public ItemDetails findItemById(String itemId) {
        if (itemId.equals(getItemId())) {
            return this;
        }

        if (this.subItems == null) {
            return null;
        }

        for (ItemDetails item : this.subItems) {
            final ItemDetails result = item.findItemById(itemId);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    public boolean hasTestimonials() {
        return this.testimonials != null && !this.testimonials.isEmpty();
    }

    public boolean hasAwards() {
        return this.awards != null && !this.awards.isEmpty();
    }

    /**
     * intro must be non-null; its id selects the subtitle entry under the intro key.
     */
    public ContentReference getIntroSubtitle(ContentReference intro) {
        return findFirstArt(INTRO_KEY, ContentReference.MediaType.SUBTITLE, intro.getId());
    }

    public ContentReference getCompetitionLogo() {
        return findFirstArt(COMPETITION_EVENT_LOGO_KEY, ContentReference.MediaType.IMAGE, null);
    }

    /**
     * Unlike hasMultipleContentItems, this also takes the largest max player count across all
     * sub-items.
     */
    public boolean hasMultipleVariants() {
        return getMaxContentCount() > 1;
    }

    /**
     * Only PREMIUM counts; a null or any other level gives false.
     */
    public boolean isPremium() {
        return this.requiredSubscriptionLevel == SubscriptionLevel.PREMIUM;
    }

    public ContentReference findFirstArt(String marketingType, ContentReference.MediaType mediaType, String mediaId) {
        return ContentReferenceUtil.findReference(this.art, marketingType, mediaType, mediaId);
    }

    public ContentReference getCompetitionPhoneBackground() {
        return findFirstArt(COMPETITION_EVENT_PHONE_BACKGROUND_KEY, ContentReference.MediaType.IMAGE, null);
    }

    public ContentReference getCompetitionTvBackground() {
        return findFirstArt(COMPETITION_EVENT_TV_BACKGROUND_KEY, ContentReference.MediaType.IMAGE, null);
    }

    /**
     * Folds a newer instance into this one. Without force, every field except subItems is
     * overwritten from update, nulls included, and then update's sub-item list, if any, replaces
     * this one by reference. With force, no fields are copied and this item adopts update's
     * sub-items only if it has none. The result is SOME_DATA_REMAINS whenever force is set or this
     * item keeps sub-items it did not replace, otherwise NO_DATA_REMAINS.
     */
    @Override
    public DataUpdateResult merge(ItemDetails update, boolean isForce) {
        boolean mergesSubItems = false;
        if (isForce) {
            mergesSubItems = true;
        } else {
            // Passing false keeps this item's own subItems, so the branch below alone decides
            // them.
            update.copyInto(this, false);
        }
        // Example: without force, an update with two sub-items replaces this list and yields
        // NO_DATA_REMAINS. An update with none, while this item has three, leaves them and yields
        // SOME_DATA_REMAINS.
        if (update.subItems != null && (!isForce || this.subItems == null)) {
            this.subItems = update.subItems;
        } else {
            if (this.subItems != null) {
                mergesSubItems = true;
            }
        }
        return mergesSubItems ? DataUpdateResult.SOME_DATA_REMAINS : DataUpdateResult.NO_DATA_REMAINS;
    }

    /**
     * Returns a changed copy and leaves this item as is. Example: totalPoints 10 becomes 11 with
     * ownPoints 1 for a like, or 9 with ownPoints 0 for an unlike; the delta is applied without
     * looking at the current ownPoints.
     */
    public ItemDetails withOwnLikeChange(boolean isOwnLikePoint) {
        final ItemDetails copy = copy();
        copy.setTotalPoints(copy.totalPoints + (isOwnLikePoint ? 1 : -1));
        copy.setOwnPoints(isOwnLikePoint ? 1 : 0);
        return copy;
    }

    /**
     * Copies the tree as copyInto does: sub-items are copied recursively, while art and tags stay
     * shared with this item.
     */
    @Override
    public ItemDetails copy() {
        final ItemDetails copy = new ItemDetails();
        copyInto(copy, true);
        return copy;
    }

    /**
     * The exact class check means a subclass instance never equals an ItemDetails. All thirty
     * fields are compared, and sub-items through their own equals, recursively.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || ItemDetails.class != o.getClass()) return false;

        final ItemDetails that = (ItemDetails) o;

        return rank == that.rank &&
                totalPoints == that.totalPoints &&
                ownPoints == that.ownPoints &&
                comingSoon == that.comingSoon &&
                forbidden == that.forbidden &&
                subscriptionRequired == that.subscriptionRequired &&
                leaderboardsEnabled == that.leaderboardsEnabled &&
                hideNameInRooms == that.hideNameInRooms &&
                enableMSAA == that.enableMSAA &&
                contentType == that.contentType &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(itemVersionId, that.itemVersionId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(gameModeName, that.gameModeName) &&
                Objects.equals(teaserText, that.teaserText) &&
                Objects.equals(publisher, that.publisher) &&
                Objects.equals(description, that.description) &&
                Objects.equals(genre, that.genre) &&
                Objects.equals(art, that.art) &&
                Objects.equals(content, that.content) &&
                Objects.equals(awards, that.awards) &&
                Objects.equals(testimonials, that.testimonials) &&
                Objects.equals(url, that.url) &&
                leaderboardMode == that.leaderboardMode &&
                Objects.equals(subItems, that.subItems) &&
                Objects.equals(parentItem, that.parentItem) &&
                Objects.equals(deeplink, that.deeplink) &&
                Objects.equals(slug, that.slug) &&
                Objects.equals(tags, that.tags) &&
                requiredSubscriptionLevel == that.requiredSubscriptionLevel;
    }

    /**
     * Hashes the same thirty fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(contentType, itemId, itemVersionId, name, gameModeName, teaserText, publisher, description, rank, genre, art, content, totalPoints, ownPoints, comingSoon, forbidden, subscriptionRequired, leaderboardsEnabled, awards, testimonials, url, hideNameInRooms, leaderboardMode, subItems, parentItem, deeplink, enableMSAA, slug, tags, requiredSubscriptionLevel);
    }

    /**
     * Not every label matches its field name: totalPoints prints as totalLikes, forbidden as
     * signInRequired, subItems as gameModes and parentItem as parentId.
     */
    @Override
    public String toString() {
        return "ItemDetails{" +
                "type=" + this.contentType +
                ", itemId='" + this.itemId + '\'' +
                ", itemVersionId='" + this.itemVersionId + '\'' +
                ", name='" + this.name + '\'' +
                ", gameModeName='" + this.gameModeName + '\'' +
                ", teaser='" + this.teaserText + '\'' +
                ", publisher='" + this.publisher + '\'' +
                ", description='" + this.description + '\'' +
                ", rank=" + this.rank +
                ", genre='" + this.genre + '\'' +
                ", art=" + this.art +
                ", contentAttachments=" + this.content +
                ", totalLikes=" + this.totalPoints +
                ", ownLikes=" + this.ownPoints +
                ", comingSoon=" + this.comingSoon +
                ", signInRequired=" + this.forbidden +
                ", subscriptionRequired=" + this.subscriptionRequired +
                ", leaderboardsEnabled=" + this.leaderboardsEnabled +
                ", awards=" + this.awards +
                ", testimonials=" + this.testimonials +
                ", url='" + this.url + '\'' +
                ", hideNameInRooms=" + this.hideNameInRooms +
                ", leaderboardMode=" + this.leaderboardMode +
                ", gameModes=" + this.subItems +
                ", parentId='" + this.parentItem + '\'' +
                ", deeplink='" + this.deeplink + '\'' +
                ", enableMSAA=" + this.enableMSAA +
                ", slug='" + this.slug + '\'' +
                ", tags=" + this.tags +
                ", requiredSubscriptionLevel=" + this.requiredSubscriptionLevel +
                '}';
    }

    /**
     * Content kinds with codes 1 to 4. Code 0 is kept as NULL_INT_VALUE for a missing type when
     * parcelling, and from passes null as the lookup's fallback.
     */
    public enum Type implements IntValueProvider {
        @SerializedName("GAME") GAME(1),
        @SerializedName("AD") AD(2),
        @SerializedName("FILLER") FILLER(3),
        @SerializedName("MEDIA") MEDIA(4);

        public static final int NULL_INT_VALUE = 0;
        public final int intValue;

        Type(int intValue) {this.intValue = intValue;}

        public static Type from(int intValue) {
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }
    }

    /**
     * Reports no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since parcel data carries no
     * field names, so a new field goes at the same place in both. Enums are written as int codes,
     * booleans as one byte each, and lists through writeTypedList, which also records a null list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as 0, which matches none of the Type codes.
        dest.writeInt(this.contentType == null ? Type.NULL_INT_VALUE : this.contentType.getIntValue());
        dest.writeString(this.itemId);
        dest.writeString(this.itemVersionId);
        dest.writeString(this.name);
        dest.writeString(this.gameModeName);
        dest.writeString(this.teaserText);
        dest.writeString(this.publisher);
        dest.writeString(this.description);
        dest.writeInt(this.rank);
        dest.writeString(this.genre);
        dest.writeTypedList(this.art);
        dest.writeParcelable(this.content, flags);
        dest.writeInt(this.totalPoints);
        dest.writeInt(this.ownPoints);
        dest.writeByte(this.comingSoon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forbidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.subscriptionRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.leaderboardsEnabled ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.awards);
        dest.writeTypedList(this.testimonials);
        dest.writeString(this.url);
        dest.writeByte(this.hideNameInRooms ? (byte) 1 : (byte) 0);
        // NULL_INT_VALUE stands for no mode and is read back through LeaderboardMode.fromNullable.
        dest.writeInt(this.leaderboardMode == null ? LeaderboardMode.NULL_INT_VALUE : this.leaderboardMode.getIntValue());
        // Sub-items are written recursively through each item's own writeToParcel.
        dest.writeTypedList(this.subItems);
        dest.writeString(this.parentItem);
        dest.writeString(this.deeplink);
        dest.writeByte(this.enableMSAA ? (byte) 1 : (byte) 0);
        dest.writeString(this.slug);
        dest.writeStringList(this.tags);
        // A null subscription level is written as 0 and read back through SubscriptionLevel.from.
        dest.writeInt(this.requiredSubscriptionLevel == null ? 0 : this.requiredSubscriptionLevel.getIntValue());
    }

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    public ItemDetails(Parcel in) {
        this.contentType = Type.from(in.readInt());
        this.itemId = in.readString();
        this.itemVersionId = in.readString();
        this.name = in.readString();
        this.gameModeName = in.readString();
        this.teaserText = in.readString();
        this.publisher = in.readString();
        this.description = in.readString();
        this.rank = in.readInt();
        this.genre = in.readString();
        this.art = in.createTypedArrayList(ContentReference.CREATOR);
        // The ContentAttachments class loader is passed so readParcelable can resolve its class.
        this.content = in.readParcelable(ContentAttachments.class.getClassLoader());
        this.totalPoints = in.readInt();
        this.ownPoints = in.readInt();
        this.comingSoon = in.readByte() != 0;
        this.forbidden = in.readByte() != 0;
        this.subscriptionRequired = in.readByte() != 0;
        this.leaderboardsEnabled = in.readByte() != 0;
        this.awards = in.createTypedArrayList(Award.CREATOR);
        this.testimonials = in.createTypedArrayList(Testimonial.CREATOR);
        this.url = in.readString();
        this.hideNameInRooms = in.readByte() != 0;
        this.leaderboardMode = LeaderboardMode.fromNullable(in.readInt());
        this.subItems = in.createTypedArrayList(ItemDetails.CREATOR);
        this.parentItem = in.readString();
        this.deeplink = in.readString();
        this.enableMSAA = in.readByte() != 0;
        this.slug = in.readString();
        // readStringList fills an existing list, so one is created first; a null tags list
        // therefore comes back empty rather than null.
        this.tags = new ArrayList<>(5);
        in.readStringList(this.tags);
        this.requiredSubscriptionLevel = SubscriptionLevel.from(in.readInt());
    }

    /**
     * Creator that Android uses to rebuild instances and arrays; the constructor above also uses
     * it for sub-items.
     */
    public static final Parcelable.Creator<ItemDetails> CREATOR = new Parcelable.Creator<ItemDetails>() {
        @Override
        public ItemDetails createFromParcel(Parcel source) {
            return new ItemDetails(source);
        }

        @Override
        public ItemDetails[] newArray(int size) {
            return new ItemDetails[size];
        }
    };

    /**
     * Collects the references that match marketing type, media type and media id, in their
     * original order. It returns null for null input and also when nothing matches, so callers
     * must check for null rather than for an empty list. The list is allocated only on the first
     * match.
     */
    public static List<ContentReference> filterReferences(Iterable<ContentReference> references, String marketingType, ContentReference.MediaType mediaType, String mediaId) {
        if (references == null) {
            return null;
        }
        List<ContentReference> result = null;
        for (ContentReference r : references) {
            if (ContentReferenceUtil.matchesReference(r, marketingType, mediaType, mediaId)) {
                if (result == null) {
                    result = new ArrayList<>(2);
                }
                result.add(r);
            }
        }
        return result;
    }

}
