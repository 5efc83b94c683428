/*
 * Checks SupportUser.Builder's validation. A plain identifier with a well-formed email keeps both,
 * and a null email still keeps the identifier. A malformed email, or an identifier with a leading
 * space, leaves both fields null after build().
 */
package app.helpshift.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SupportUserTest {

    @Test
    public void keepsIdentifierAndEmailOnlyWhenBothAreValid() {
        SupportUser user = new SupportUser.Builder("u1", "a.b+x@mail.example.com").build();
        assertEquals("u1", user.identifier);
        assertEquals("a.b+x@mail.example.com", user.email);

        assertEquals("u1", new SupportUser.Builder("u1", null).build().identifier);
        user = new SupportUser.Builder("u1", "not-an-email").build();
        assertNull(user.identifier);
        assertNull(user.email);
        user = new SupportUser.Builder(" u1", "a@b.com").build();
        assertNull(user.identifier);
        assertNull(user.email);
    }
}
