/*
 * Single-method callback that hands a sharing URL to its implementer.
 */
package app.profile;

public interface LinkCopiedListener {
  void onLinkCopied(String sharingUrl);
}
