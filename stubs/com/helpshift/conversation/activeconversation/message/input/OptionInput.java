// Stand-in for Helpshift's OptionInput (Helpshift support SDK, served only in a far older
// version): the options offered as replies in a conversation, each with its text; the app
// hands one Option on.
package com.helpshift.conversation.activeconversation.message.input;

public class OptionInput {
    public static class Option {
        public final String text;

        public Option(String text) {
            this.text = text;
        }
    }
}
