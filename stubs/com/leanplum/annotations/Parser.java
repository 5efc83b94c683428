// Stand-in for Leanplum's annotations.Parser (com.leanplum:leanplum-core); no variables to sync.
package com.leanplum.annotations;

public class Parser {
    public static void parseVariables(Object... objects) {
    }
}
