/*
 * Implemented by the parent fragment that sequence pages notify when their video ends.
 */
package live.hatch.sequence;

public interface SequenceHost {

    void onSequenceEnd();
}
