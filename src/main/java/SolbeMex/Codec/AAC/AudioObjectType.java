package SolbeMex.Codec.AAC;

import android.util.SparseArray;

/**
 * Each constant carries the integer id passed to the native codec, and the ids are not contiguous.
 */
public enum AudioObjectType {
    AOT_NONE(-1), ///< No audio object type is specified.
    AOT_NULL_OBJECT(0), ///< Null
    AOT_AAC_MAIN(1), ///< AAC Main Profile
    AOT_AAC_LC(2), ///< AAC Low Complexity object
    AOT_AAC_SSR(3),
    AOT_AAC_LTP(4),
    AOT_SBR(5),
    AOT_AAC_SCAL(6),
    AOT_TWIN_VQ(7),
    AOT_CELP(8),
    AOT_HVXC(9),
    AOT_RSVD_10(10), ///< (reserved)
    AOT_RSVD_11(11),

    AOT_TTSI(12), ///< TTSI Object
    AOT_MAIN_SYNTH(13), ///< Main Synthetic object
    AOT_WAV_TAB_SYNTH(14), ///< Wavetable Synthesis object
    AOT_GEN_MIDI(15), ///< General MIDI object
    AOT_ALG_SYNTH_AUD_FX(16), ///< Algorithmic Synthesis and Audio FX object
    AOT_ER_AAC_LC(17), ///< Error Resilient(ER) AAC Low Complexity
    AOT_RSVD_18(18), ///< (reserved)
    AOT_ER_AAC_LTP(19), ///< Error Resilient(ER) AAC LTP object
    AOT_ER_AAC_SCAL(20), ///< Error Resilient(ER) AAC Scalable object
    AOT_ER_TWIN_VQ(21), ///< Error Resilient(ER) TwinVQ object
    AOT_ER_BSAC(22), ///< Error Resilient(ER) BSAC object
    AOT_ER_AAC_LD(23), ///< Error Resilient(ER) AAC LowDelay object
    AOT_ER_CELP(24), ///< Error Resilient(ER) CELP object

    AOT_ER_HVXC(25), ///< Error Resilient(ER) HVXC object
    AOT_ER_HILN(26), ///< Error Resilient(ER) HILN object
    AOT_ER_PARA(27), ///< Error Resilient(ER) Parametric object
    AOT_RSVD_28(28), ///< (reserved)
    AOT_PS(29), ///< PS, Parametric Stereo(includes SBR)
    AOT_MPEGS(30), ///< MPEG Surround

    AOT_ESCAPE(31), ///< Signal AOT uses more than 5 bits

    AOT_MP3ONMP4_L1(32), ///< MPEGLayer1
    AOT_MP3ONMP4_L2(33), ///< MPEGLayer2
    AOT_MP3ONMP4_L3(34), ///< MPEGLayer3
    AOT_RSVD_35(35), ///< (reserved)
    AOT_RSVD_36(36), ///< (reserved)
    AOT_AAC_SLS(37), ///< AAC+SLS
    AOT_SLS(38), ///< SLS
    AOT_ER_AAC_ELD(39), ///< AAC Enhanced Low Delay

    AOT_USAC(42), ///< USAC
    AOT_SAOC(43), ///< SAOC
    AOT_LD_MPEGS(44), ///< Low Delay MPEG Surround

    // extension audioObjectType
    AOT_RSVD50(50), ///< Interim AOT for Rsvd50

    AOT_MP2_AAC_MAIN(128), ///< MPEG-2 AAC Main
    AOT_MP2_AAC_LC(129), ///< MPEG-2 AAC LC
    AOT_MP2_AAC_SSR(130), ///< MPEG-2 AAC Scalable Sampling Rate profile
    AOT_MP2_SBR(132), ///< MPEG-2 SBR
    AOT_DAB(134), ///< DAB
    AOT_DABPLUS_AAC_LC(135), ///< AAC Low Complexity used in DAB Plus
    AOT_DABPLUS_SBR(136), ///< SBR used in DAB Plus
    AOT_DABPLUS_PS(137), ///< PS used in DAB Plus

    AOT_PLAIN_MP1(140), ///< Plain MP1 audio
    AOT_PLAIN_MP2(141), ///< Plain MP2 audio
    AOT_PLAIN_MP3(142), ///< Plain MP3 audio
    AOT_DRM_AAC(143), ///< AAC used in DRM
    AOT_DRM_SBR(144), ///< SBR used in DRM
    AOT_DRM_MPEG_PS(145), ///< MPEG PS used in DRM
    AOT_DRM_SURROUND(146), ///< Surround used in DRM

    AOT_MP2_PS(156), ///< MPEG-2 PS

    AOT_MPEGS_RESIDUALS(256); ///< MPEG Surround residuals

    // lookup table
    private static SparseArray<AudioObjectType> mappings;

    /**
     * Enum constants are constructed before the other static fields are initialised, so the table
     * is created lazily on first use. A field initialiser here would run after the constructors
     * and replace the filled table with an empty one.
     */
    private static synchronized SparseArray<AudioObjectType> getMappings() {
        if (mappings == null) {
            mappings = new SparseArray<>();
        }
        return mappings;
    }

    private int id;

    /**
     * Registers each constant under its id. Two constants sharing an id would leave only the later
     * one in the table.
     */
    AudioObjectType(int id) {
        this.id = id;
        getMappings().put(id, this);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for any id without a constant, for example 40, 41 or 255. AOT_NONE is found
     * under -1.
     */
    public static AudioObjectType forId(int id) {
        return getMappings().get(id);
    }
}
