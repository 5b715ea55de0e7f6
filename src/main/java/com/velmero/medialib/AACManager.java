/*
 * Wraps one AAC encoder and decoder, both using ADTS framing, behind a holder-class singleton, so
 * they are built on the first getInstance call. The encoder is set up for AAC-LC, 16000 Hz, one
 * channel and 32000 bit/s. encode and decode write into fixed scratch buffers reused across calls
 * (2048 bytes for encoding, 32 KiB for decoding) and return a copy trimmed to the length the codec
 * reports, or an empty array when it reports zero or less.
 */
package com.velmero.medialib;

import SolbeMex.Codec.AAC.AACDecoder;
import SolbeMex.Codec.AAC.AACEncoder;
import SolbeMex.Codec.AAC.AudioObjectType;
import SolbeMex.Codec.AAC.TransportType;

public class AACManager {

    public static TransportType FDKAAC_TT_ADTS = TransportType.TT_MP4_ADTS;
    public static TransportType FDKAAC_TT_ADIF = TransportType.TT_MP4_ADIF;
    public static TransportType FDKAAC_TT_LOAS = TransportType.TT_MP4_LOAS;
    public static AudioObjectType FDKAAC_AOT_LC = AudioObjectType.AOT_AAC_LC;
    public static AudioObjectType FDKAAC_AOT_LD = AudioObjectType.AOT_ER_AAC_LD;
    private byte[] mEncodeBuffer;
    private AACEncoder mEncoder;
    private AACDecoder mDecoder;
    private byte[] mDecodeBuffer;

    private AACManager() {
        if (mEncoder == null) {
            mEncoder = new AACEncoder();
            mEncoder.init(FDKAAC_AOT_LC, 16000, 1, 32000, FDKAAC_TT_ADTS);//初始化编码器
            mEncodeBuffer = new byte[2048];
        }
        if (mDecoder == null) {
            mDecoder = new AACDecoder();
            mDecoder.init(FDKAAC_TT_ADTS);
            mDecodeBuffer = new byte[1024 * 32];
        }
    }

    public static AACManager getInstance() {
        return AACManagerInstance.INSTANCE;
    }

    /**
     * The JVM initializes this class on first access, which builds the instance once even with
     * concurrent callers.
     */
    private static class AACManagerInstance {
        private final static AACManager INSTANCE = new AACManager();
    }

    public byte[] encode(byte[] audio) {
        if (mEncoder == null) {
            return new byte[0];
        }
        int i = mEncoder.encode(audio, audio.length, mEncodeBuffer);
        if (i <= 0) {
            return new byte[0];
        }
        // The copy is needed because the scratch buffer is overwritten by the next call.
        byte[] result = new byte[i];
        System.arraycopy(mEncodeBuffer, 0, result, 0, i);
        return result;
    }

    public byte[] decode(byte[] audio) {
        if (mDecoder == null) {
            return new byte[0];
        }
        int i = mDecoder.decode(audio, audio.length, mDecodeBuffer);
        if (i <= 0) {
            return new byte[0];
        }
        byte[] result = new byte[i];
        System.arraycopy(mDecodeBuffer, 0, result, 0, i);
        return result;
    }
}
