package SolbeMex.Codec.AAC;

import android.util.SparseArray;

public enum TransportType {
    TT_UNKNOWN(-1),
    TT_MP4_RAW(0), // raw access units without a transport header
    TT_MP4_ADIF(1), // contains an Audio Data Interchange Format (ADIF)
    // header followed by the raw data blocks
    TT_MP4_ADTS(2), // contains an Audio Data Transport Stream (ADTS) header
    // at the beginning of every frame
    TT_MP4_LATM_MCP1(6), // A low-overhead MPEG-4 Audio Transport Multiplex
    // stream without SyncLayer (LATM), muxConfigPresent = 1
    TT_MP4_LATM_MCP0(7), // A low-overhead MPEG-4 Audio Transport Multiplex
    // stream without SyncLayer (LATM), muxConfigPresent = 0
    TT_MP4_LOAS(10), // A low-overhead MPEG-4 Audio Transport Multiplex
    // stream with SyncLayer (LOAS) included
    TT_DRM(12), // DRM
    TT_MP1_L1(16), // MPEG-1 Layer 1
    TT_MP1_L2(17), // MPEG-1 Layer 2
    TT_MP1_L3(18), // MPEG-1 Layer 3

    // extension transportType
    TT_RSVD50(50); // interim transportType for Rsvd50

    // lookup table
    private static SparseArray<TransportType> mappings;

    /**
     * Built lazily because the constructors run before static field initialisers, and an
     * initialiser would discard the entries already added.
     */
    private static synchronized SparseArray<TransportType> getMappings() {
        if (mappings == null) {
            mappings = new SparseArray<>();
        }
        return mappings;
    }

    private int id;

    TransportType(int id) {
        this.id = id;
        // Registration happens during construction, so all constants are in the table once the
        // enum class is initialised.
        getMappings().put(id, this);
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for ids with no constant, for example 3 or 11. TT_UNKNOWN is returned only for
     * -1.
     */
    public static TransportType forId(int id) {
        return getMappings().get(id);
    }
}
