/*
 * Groups a titled list of competitions with a showCreate flag, all held in final fields set by the
 * constructor. Equality and hash code cover title, list and flag, so two groups match only if
 * their lists hold equal competitions in the same order.
 */
package app.competition.data;

import java.util.List;
import java.util.Objects;

public class ManagedCompetitionGroup {
    public final String title;
    public final List<EditableCompetition> competitions;
    /**
     * Tells whether a create action goes with this group; it takes part in equals, so groups
     * differing only in this flag are not equal.
     */
    public final boolean showCreate;

    public ManagedCompetitionGroup(final String title, final List<EditableCompetition> competitions, final boolean showCreate) {
        this.title = title;
        this.competitions = competitions;
        this.showCreate = showCreate;
    }

    public List<EditableCompetition> getCompetitions() {
        return competitions;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCreate() {
        return showCreate;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ManagedCompetitionGroup that = (ManagedCompetitionGroup) o;
        return showCreate == that.showCreate
                && Objects.equals(title, that.title)
                && Objects.equals(competitions, that.competitions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, competitions, showCreate);
    }

    @Override
    public String toString() {
        return "ManagedCompetitionGroup{" +
                "title='" + title + '\'' +
                ", competitions=" + competitions +
                ", showCreate=" + showCreate +
                '}';
    }
}
