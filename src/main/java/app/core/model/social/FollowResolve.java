package app.core.model.social;

/**
 * The body of PUT profiles/my/follow/resolve. Nothing in the app sends one yet.
 */
public class FollowResolve {
}
