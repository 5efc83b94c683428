/*
 * Checks RelationshipStatus lookups. from maps an int value to its status and gives NONE for an
 * unknown one such as 99. getStronger chooses by priority and accepts null on one side.
 */
package live.hatch.data.user;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RelationshipStatusTest {
    @Test
    public void fromFindsByIntValueAndFallsBackToNone() {
        assertEquals(RelationshipStatus.FRIEND, RelationshipStatus.from(8));
        assertEquals(RelationshipStatus.NONE, RelationshipStatus.from(99));
    }

    @Test
    public void strongerGoesByPriorityNotIntValue() {
        // FOLLOWING wins over FOLLOWED_BY here whatever their int values are.
        assertEquals(RelationshipStatus.FOLLOWING, RelationshipStatus.getStronger(RelationshipStatus.FOLLOWED_BY, RelationshipStatus.FOLLOWING));
        assertEquals(RelationshipStatus.FRIEND, RelationshipStatus.getStronger(RelationshipStatus.FRIEND, RelationshipStatus.FOLLOWING));
        assertEquals(RelationshipStatus.INVITED, RelationshipStatus.getStronger(null, RelationshipStatus.INVITED));
    }
}
