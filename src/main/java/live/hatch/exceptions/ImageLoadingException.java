package live.hatch.exceptions;

/**
 * An image could not be loaded.
 */
public class ImageLoadingException extends Exception {
}
