/*
 * Checked exception with no fields or message; callers must catch or declare it.
 */
package live.hatch.base;

public class PermissionNotGrantedException extends Exception {
}
