/*
 * Four plain validation states, from NONE to ERROR, carrying no data.
 */
package live.hatch.base;

public enum ValidationState {
    NONE,
    VALIDATING,
    VALIDATED,
    ERROR
}
