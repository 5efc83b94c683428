/*
 * Reuses all of SprintActivationActivity's behaviour unchanged under a separate activity class.
 */
package live.hatch.activity.sprint;

public class SprintActivationTvActivity extends SprintActivationActivity {


}
