/*
 * Static helpers that close or flush a stream while ignoring IOException, plus the ASCII charset.
 * The private constructor keeps the class from being instantiated.
 */
package com.velmero.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Journal helpers for DiskCache.
 */
final class Util {
    static final Charset US_ASCII = StandardCharsets.US_ASCII;

    private Util() {
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A failed flush is silently dropped, so the caller cannot tell whether the data reached its
     * target.
     */
    static void flushQuietly(Writer writer) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
