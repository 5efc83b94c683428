/*
 * Keeps a single sqlStore reference in a public field that can be reassigned.
 */
package account.store;

public class UserDbHolder {

    public ConversationScreen sqlStore;

    public UserDbHolder(ConversationScreen sqlStore) {
        this.sqlStore = sqlStore;
    }
}
