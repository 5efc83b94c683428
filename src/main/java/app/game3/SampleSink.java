/*
 * Declares a suspendable sink that prepares a buffer and takes short samples with a time.
 */
package app.game3;

public interface SampleSink extends Suspendable {
  void prepareBuffer();
  void writeSamples(short[] samples, long currentTime);
}
