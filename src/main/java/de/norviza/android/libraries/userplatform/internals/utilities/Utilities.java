/*
 * Maps the Encoding constants to Java charset names, and offers two helpers: the current Unix time
 * in seconds, and reading a whole stream into a string in one of those encodings.
 */
package de.norviza.android.libraries.userplatform.internals.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

final public class Utilities {
    public enum Encoding {
        ISO_8859_1, ISO_8859_15, UTF_8
    }

    /**
     * The static block fills this with one charset name per Encoding constant; a lookup with null
     * returns null because no null key is stored.
     */
    public static final HashMap<Encoding, String> _charset_names;

    public static String charset_name_for_encoding(Encoding encoding) {
        return _charset_names.get(encoding);
    }

    static {
        _charset_names = new HashMap<>();
        _charset_names.put(Encoding.ISO_8859_1, "ISO-8859-1");
        _charset_names.put(Encoding.ISO_8859_15, "ISO-8859-15");
        _charset_names.put(Encoding.UTF_8, "UTF-8");
    }

    public static long unix_time_seconds() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reads the stream to its end and decodes it in the given encoding.
     */
    public static String string_from_stream(InputStream stream, Encoding encoding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read returns -1 at end of stream; the caller still owns the stream, which is
        // not closed here.
        for (int count; (count = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        // Decoding only once all bytes are collected keeps a multibyte character intact even when
        // two reads split it.
        return bytes.toString(charset_name_for_encoding(encoding));
    }
}
