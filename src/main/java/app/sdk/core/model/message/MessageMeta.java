package app.sdk.core.model.message;

/**
 * How a message row shows: a rounded bubble (one following another from the same author) and
 * whether its date is shown.
 */
public class MessageMeta {

    public boolean rounded;
    public boolean showDate = true;
}
