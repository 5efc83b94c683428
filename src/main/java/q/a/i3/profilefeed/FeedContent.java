/*
 * Type for the content attached to a profile feed entry.
 */
package q.a.i3.profilefeed;

public interface FeedContent {
  Object getContent();
}
