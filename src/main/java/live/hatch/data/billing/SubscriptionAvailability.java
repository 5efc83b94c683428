/*
 * Premium status of a user: a trial is available, a trial is unavailable, or the user is already
 * premium.
 */
package live.hatch.data.billing;

public enum SubscriptionAvailability {
    PREMIUM_TRIAL_AVAILABLE,
    PREMIUM_TRIAL_UNAVAILABLE,
    PREMIUM_USER
}
