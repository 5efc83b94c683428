/*
 * Extends item chat data with a list of people profiles; equality and hashing first defer to the
 * parent's item id and details, then fold in the list.
 */
package chat.model;

import java.util.List;
import java.util.Objects;

import live.hatch.data.item.ItemDetails;

import app.linking.token.UserProfile;

public class GameGroupChatItemData extends GameChatItemData {

    /**
     * Carries no SerializedName and is not transient, so Gson maps it under its own field name
     * "people".
     */
    public List<UserProfile> people;

    public List<UserProfile> getPeople() {
        return people;
    }

    public void setPeople(List<UserProfile> people) {
        this.people = people;
    }

    @Override
    public String toString() {
        return "GameGroupChatItemData{" +
                "people=" + people +
                "} " + super.toString();
    }

    public GameGroupChatItemData(ItemDetails item, List<UserProfile> people) {
        super(item);
        this.people = people;
    }

    public GameGroupChatItemData() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GameGroupChatItemData that = (GameGroupChatItemData) o;
        return Objects.equals(people, that.people);
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with the list hash using the multiplier 31, with 0 standing in
        // for a null list.
        int result = super.hashCode();
        result = 31 * result + (people != null ? people.hashCode() : 0);
        return result;
    }
}
