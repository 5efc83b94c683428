package live.hatch.exceptions;

/**
 * The content was reported before (the backend answers 409).
 */
public class AlreadyReportedException extends Exception {
}
