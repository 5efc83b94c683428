// Stand-in for Helpshift's FaqTagFilter (Helpshift support SDK, served only in a far older
// version): the operators a FAQ tag filter may use.
package com.helpshift.support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FaqTagFilter {
    public static final class Operator {
        public static final Set<String> ALL = new HashSet<>(Arrays.asList("and", "or", "not"));
    }
}
