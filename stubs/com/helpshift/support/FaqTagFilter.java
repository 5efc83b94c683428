// Stand-in for Helpshift's FaqTagFilter (Helpshift support SDK, served only in a far older
// version): a FAQ tag filter, its operator and tags, and the operators it may use.
package com.helpshift.support;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FaqTagFilter implements Serializable {
    public String operator;
    public String[] tags;

    public static final class Operator {
        public static final Set<String> ALL = new HashSet<>(Arrays.asList("and", "or", "not"));
    }
}
