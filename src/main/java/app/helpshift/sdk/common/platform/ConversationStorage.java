/*
 * Keeps conversations in memory in two HashMaps, one keyed by issue id and one by pre-issue id.
 * put files a conversation under each id that is non-null, so the same Issue object can be found
 * by either id.
 */
package app.helpshift.sdk.common.platform;

import java.util.HashMap;
import java.util.Map;

import app.helpshift.sdk.support.model.Issue;

/**
 * The conversations the user started, by their server ids (issues) or, before the first reply,
 * their pre-issue ids.
 */
public class ConversationStorage {

    public final Database database = new Database();

    public static class Database {

        private final Map<String, Issue> issues = new HashMap<>();
        private final Map<String, Issue> preIssues = new HashMap<>();

        public Issue getIssue(String issueId) {
            // Returns null for an id never put.
            return issues.get(issueId);
        }

        public Issue getPreIssue(String preIssueId) {
            return preIssues.get(preIssueId);
        }

        public void put(String issueId, String preIssueId, Issue issue) {
            // A null id is skipped, so if both ids are null nothing is stored. Putting an existing
            // id again replaces the earlier Issue.
            if (issueId != null) {
                issues.put(issueId, issue);
            }
            if (preIssueId != null) {
                preIssues.put(preIssueId, issue);
            }
        }
    }
}
