/*
 * Extends ContentRepository with one method that takes a message string.
 */
package app.game3;

import app.presenter.ContentRepository;

public interface Notifier extends ContentRepository {
  void notifyMessage(String message);
}
