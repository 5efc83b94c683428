/*
 * Holds the shared error marker string for the socket package.
 */
package app.socket;

public interface ErrorConstants {
  String ERROR = "ERROR";
}
