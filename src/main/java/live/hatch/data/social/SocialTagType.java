/*
 * Three tag kinds: mention, hashtag and link to an item.
 */
package live.hatch.data.social;

public enum SocialTagType {
    MENTION,
    HASHTAG,
    ITEM_LINK
}
