package app.sdk.network.errors;

/**
 * An error the support SDK reports to its screens: a network failure or a platform one.
 */
public interface NetworkError {
}
