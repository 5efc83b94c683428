package app.sdk.support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Options of the support screens.
 */
public final class SupportOptions {

    /**
     * When the help center offers to contact support: its modes, the one used by default and, for
     * TV, an alternate one (none set) used when it is one of the allowed modes.
     */
    public static final class ContactUsMode {

        public static final Integer ENABLED = 0;
        public static final Set<Integer> ALL = new HashSet<>(Arrays.asList(ENABLED));
        public static Integer tvMode;
    }
}
