/*
 * Wraps a native AAC encoder from axaac behind a long handle. init builds it from object type,
 * sample rate, channel count, bitrate and transport type, encode feeds input bytes through it, and
 * uninit frees it. A zero handle makes encode return 0.
 */
package SolbeMex.Codec.AAC;

public class AACEncoder {
    static {
        System.loadLibrary("axaac");
    }

    /**
     * Native encoder pointer; 0 until init succeeds and again after uninit.
     */
    private long encoder = 0;

    public AACEncoder() {

    }


    public boolean init(AudioObjectType aot, int sampleRate, int channels,
                        int bitrate, TransportType tt) {
        encoder = initEncoder(aot.getId(), sampleRate, channels, bitrate,
                tt.getId());
        return encoder != 0;
    }

    public int encode(byte[] in, int length, byte[] out) {
        // read the handle once so a concurrent uninit cannot change it between check and use
        synchronized (this) {
            long handle = encoder;
            if (handle != 0)
                return encode(handle, in, length, out);
        }
        return 0;
    }

    public void uninit() {
        synchronized (this) {
            if (encoder != 0) {
                long ptr = encoder;
                // Zeroed before the native free and under the lock encode takes, so encode cannot
                // pass a freed handle.
                encoder = 0;
                uninitEncoder(ptr);
            }
        }
    }

    /**
     * Asks the native encoder for its frame size; meaningful only after init has returned true.
     */
    public int getFrameByteCount() {
        return getFrameByteCount(encoder);
    }

    private native long initEncoder(int aot, int sampleRate, int channels,
                                    int bitrate, int tt);

    private native int encode(long handle, byte[] in, int length, byte[] out);

    private native int getFrameByteCount(long code);

    private native void uninitEncoder(long encoder);
}
