/*
 * Wraps a native AAC decoder from the axaac library behind a long handle. init creates it for a
 * transport type, decode passes input bytes through it, and uninit frees it. A zero handle makes
 * decode return 0.
 */
package SolbeMex.Codec.AAC;

public class AACDecoder {
    static {
        System.loadLibrary("axaac");
    }

    private long decoder;

    public AACDecoder() {

    }


    public boolean init(TransportType tt) {
        decoder = initDecoder(tt.getId());
        return decoder != 0;
    }

    public synchronized int decode(byte[] in, int length, byte[] out) {
        // read the handle once so a concurrent uninit cannot change it between check and use
        long handle = decoder;
        if (handle != 0)
            return decode(handle, in, length, out);
        return 0;
    }

    public void uninit() {
        synchronized (this) {
            if (decoder != 0) {
                long ptr = decoder;
                // Cleared before the native free, under the lock decode also holds, so decode
                // never uses a freed handle.
                decoder = 0;
                uninitDecoder(ptr);
            }
        }
    }

    private native long initDecoder(int tt);

    private native int decode(long handle, byte[] in, int length, byte[] out);


    private native void uninitDecoder(long decoder);
}
