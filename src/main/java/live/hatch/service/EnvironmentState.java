/*
 * Names four environment levels as plain constants with no attached data.
 */
package live.hatch.service;

public enum EnvironmentState {

    LOCAL,

    TEST,

    STAGE,

    PRODUCTION;
}
