/*
 * Parses a data URI once in the constructor into a lower-cased mime type and the decoded bytes,
 * which the getters expose afterwards. The header before the first comma yields an optional
 * trailing ;base64 marker and a type up to the first semicolon. Other parameters such as charset
 * are ignored. The body after that comma is base64- or percent-decoded, and any
 * IllegalArgumentException from either decoder becomes a MalformedURLException.
 */
package com.android.valnevio.browser;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

/**
 * A parsed data URI: data:[&lt;mime type&gt;][;charset=...][;base64],&lt;data&gt;. The mime type
 * defaults to text/plain. Anything that is not a data URI, or whose base64 or percent escapes do
 * not decode, throws MalformedURLException.
 */
public class DataUri {

    private static final String DATA_URI_PREFIX = "data:";
    private static final String BASE_64_ENCODING = ";base64";

    private final String mimeType;
    private final byte[] data;

    public DataUri(String uri) throws MalformedURLException {
        // The prefix check ignores case, so DATA:text/plain,x is accepted.
        if (uri == null || !uri.regionMatches(true, 0, DATA_URI_PREFIX, 0, DATA_URI_PREFIX.length())) {
            throw new MalformedURLException("Not a data URI");
        }
        // Only the first comma splits header from data, so later commas stay in the data:
        // data:,a,b decodes to the bytes of "a,b".
        int comma = uri.indexOf(',');
        if (comma < 0) {
            throw new MalformedURLException("Comma expected in data URI");
        }
        String header = uri.substring(DATA_URI_PREFIX.length(), comma);
        String content = uri.substring(comma + 1);
        // The base64 marker counts only at the end of the header and in any case:
        // ;charset=utf-8;base64 is base64, while ;base64;charset=x is percent-decoded.
        boolean base64 = header.toLowerCase().endsWith(BASE_64_ENCODING);
        if (base64) {
            header = header.substring(0, header.length() - BASE_64_ENCODING.length());
        }
        int semicolon = header.indexOf(';');
        String type = semicolon < 0 ? header : header.substring(0, semicolon);
        // An empty type, as in data:;base64,..., falls back to text/plain. The charset parameter
        // is not used for decoding.
        mimeType = type.isEmpty() ? "text/plain" : type.trim().toLowerCase();
        try {
            data = base64 ? Base64.decode(content, Base64.DEFAULT) : percentDecode(content);
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException("Bad data URI content: " + e.getMessage());
        }
    }

    private static byte[] percentDecode(String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length());
        int i = 0;
        while (i < content.length()) {
            // Text between escapes is copied as its UTF-8 bytes, and each %XY adds one byte: a%41b
            // gives the bytes a, 0x41, b.
            int percent = content.indexOf('%', i);
            int end = percent < 0 ? content.length() : percent;
            byte[] literal = content.substring(i, end).getBytes(StandardCharsets.UTF_8);
            out.write(literal, 0, literal.length);
            if (percent < 0) break;
            // An escape needs two characters after the percent sign, so a trailing %4 fails. A
            // non-hex pair such as %zz fails in parseInt with NumberFormatException, which is an
            // IllegalArgumentException and is caught the same way.
            if (percent + 2 >= content.length()) {
                throw new IllegalArgumentException("incomplete escape");
            }
            out.write(Integer.parseInt(content.substring(percent + 1, percent + 3), 16));
            i = percent + 3;
        }
        return out.toByteArray();
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }
}
