/*
 * Holds one level of ProfileFeedViewModel's profile stack: a fixed profile id and a mutable page,
 * where a null id with page 0 counts as empty.
 */
package app.feed.viewmodel;

public class ProfileEntry {

    public final String profileId;
    public int page;

    public ProfileEntry(String profileId, int page) {
        this.profileId = profileId;
        this.page = page;
    }

    public static ProfileEntry empty() {
        return new ProfileEntry(null, 0);
    }

    public static ProfileEntry of(String profileId, int page) {
        return new ProfileEntry(profileId, page);
    }

    public String getProfileId() {
        return profileId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isEmpty() {
        return profileId == null && page == 0;
    }
}
