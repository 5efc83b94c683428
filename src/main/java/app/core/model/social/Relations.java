package app.core.model.social;

/**
 * The answer of GET profiles/my/relations. Nothing in the app reads its content yet.
 */
public class Relations {
}
