// Stand-in for the glow client's audio output (the Java side of the native client libglowclient,
// not served here): the stand-in client streams no sound, so an output plays nothing.
package local.glow;

public class AudioOutput {
    public AudioOutput(int channel, int framesPerBuffer, int sampleRate, boolean stereo) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void release() {
    }

    public void setVolume(float volume) {
    }

    public int getUnderrunCount() {
        return 0;
    }
}
