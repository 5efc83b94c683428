/*
 * Holds the three link lists of a text and moves them between components as a Parcelable.
 * writeToParcel puts each list as a count followed by an id and text pair per entity, and CREATOR
 * rebuilds every entity from such a pair, so both sides must keep the same list order and pair
 * order. copyOrNull and merge always build new lists, so the source objects' lists are left
 * unchanged, while the entities inside are shared.
 */
package app.links.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The users, hashtags and items a text links to. Each list may be null.
 */
public class Links implements Parcelable {
    @SerializedName("mentions")
    public List<Mention> mentions;
    @SerializedName("hashtags")
    public List<Hashtag> hashtags;
    @SerializedName("itemMentions")
    public List<ItemLink> itemMentions;

    public static final Parcelable.Creator<Links> CREATOR = new Parcelable.Creator<Links>() {
        @Override
        public Links createFromParcel(Parcel in) {
            List<Mention> mentions = new ArrayList<>();
            List<Hashtag> hashtags = new ArrayList<>();
            List<ItemLink> itemMentions = new ArrayList<>();
            // Each list is read as its count, then id-then-text pairs, mirroring writeToParcel; a
            // list written as null arrives with count 0 and so comes back as an empty list rather
            // than null.
            for (int i = in.readInt(); i > 0; i--) mentions.add(new Mention(in.readString(), in.readString()));
            for (int i = in.readInt(); i > 0; i--) hashtags.add(new Hashtag(in.readString(), in.readString()));
            for (int i = in.readInt(); i > 0; i--) itemMentions.add(new ItemLink(in.readString(), in.readString()));
            return new Links(mentions, hashtags, itemMentions);
        }

        @Override
        public Links[] newArray(int size) {
            return new Links[size];
        }
    };

    public Links(List<Mention> mentions, List<Hashtag> hashtags, List<ItemLink> itemMentions) {
        this.mentions = mentions;
        this.hashtags = hashtags;
        this.itemMentions = itemMentions;
    }

    /** A copy with lists of its own, or null for null. */
    public static Links copyOrNull(Links links) {
        // Only the lists are new; the Mention, Hashtag and ItemLink objects in them are the same
        // instances as in the source.
        return links == null ? null : new Links(copy(links.mentions), copy(links.hashtags), copy(links.itemMentions));
    }

    /** These links followed by the other's. */
    public Links merge(Links other) {
        // other must not be null; within each list this object's entries come first.
        return new Links(join(mentions, other.mentions), join(hashtags, other.hashtags), join(itemMentions, other.itemMentions));
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    public List<ItemLink> getItemMentions() {
        return itemMentions;
    }

    private static <T> List<T> copy(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * Examples: [a, b] and [c] give a new [a, b, c]; null and [c] give a new [c]; null and null
     * give null, so a list missing on both sides stays missing.
     */
    private static <T> List<T> join(List<T> first, List<T> second) {
        if (first == null || second == null) {
            return copy(first == null ? second : first);
        }
        List<T> all = new ArrayList<>(first);
        all.addAll(second);
        return all;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order mentions, hashtags, itemMentions is the order CREATOR reads back and must not
        // change.
        for (List<? extends BaseEntity> list : new List[]{mentions, hashtags, itemMentions}) {
            dest.writeInt(list == null ? 0 : list.size());
            if (list != null) {
                for (BaseEntity entity : list) {
                    dest.writeString(entity.getEntityId());
                    // text() supplies a Mention's name, a Hashtag's value and an ItemLink's name,
                    // which CREATOR passes back as the constructor's second argument.
                    dest.writeString(entity.text());
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Links that = (Links) o;
        return Objects.equals(mentions, that.mentions) && Objects.equals(hashtags, that.hashtags)
                && Objects.equals(itemMentions, that.itemMentions);
    }

    @Override
    public int hashCode() {
        // Hashes the same three lists that equals compares, so equal Links hash alike.
        return Objects.hash(mentions, hashtags, itemMentions);
    }
}
