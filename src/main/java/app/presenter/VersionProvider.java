/*
 * Reports a version as a string.
 */
package app.presenter;

public interface VersionProvider {
    String getVersion();
}
