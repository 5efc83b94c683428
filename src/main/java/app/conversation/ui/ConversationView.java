/*
 * Contract for a parcelable conversation screen that refreshes and reacts to typing.
 */
package app.conversation.ui;

import app.sdk.ui.conversation.messages.ParcelableBase;

public interface ConversationView extends ParcelableBase {

    void refreshView();

    void onTextChanged(CharSequence s, int start, int before, int count);

}
