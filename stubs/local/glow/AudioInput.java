// Stand-in for the glow client's voice input (the Java side of the native client libglowclient,
// not served here): with no server to send to, submitted microphone samples are counted only.
package local.glow;

public final class AudioInput {
    static volatile int sampleRate;
    static volatile long samplesSubmitted;

    private AudioInput() {
    }

    public static void configureVoIP(int rate, boolean stereo) {
        sampleRate = rate;
    }

    public static void submitSamples(short[] samples, int length) {
        samplesSubmitted += length;
    }
}
