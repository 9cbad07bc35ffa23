/*
 * Checks DataUri parsing of the MIME type and payload, and that malformed inputs raise
 * MalformedURLException.
 */
package com.android.valnevio.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DataUriTest {

    @Test
    public void parsesBase64PercentEncodedAndDefaultType() throws Exception {
        DataUri png = new DataUri("data:image/png;base64,iVBORw0KGgo=");
        assertEquals("image/png", png.getMimeType());
        // The base64 payload is decoded into the eight bytes given here, compared byte for byte.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, png.getData());

        DataUri text = new DataUri("data:text/html;charset=utf-8,%3Cb%3Ehi%3C%2Fb%3E");
        // Only the type before the first semicolon is kept as the MIME type; the charset parameter
        // is dropped, and the percent escapes in the payload decode to the markup checked next.
        assertEquals("text/html", text.getMimeType());
        assertEquals("<b>hi</b>", new String(text.getData(), StandardCharsets.UTF_8));

        // A data URI with nothing before the comma gets text/plain.
        assertEquals("text/plain", new DataUri("data:,a").getMimeType());
    }

    @Test
    public void rejectsBrokenUris() {
        // Each string breaks a different rule: a non-data scheme, no comma before the payload,
        // five base64 characters that don't fill whole groups of four, a trailing % with no hex
        // digits, and an escape whose digits aren't hex.
        for (String broken : new String[]{"https://example.com/a.png", "data:image/png;base64",
                "data:image/png;base64,abcde", "data:text/plain,100%", "data:text/plain,%zz"}) {
            try {
                new DataUri(broken);
                fail(broken);
            } catch (MalformedURLException expected) {
                // the caller (Utils.saveDataUri) logs and saves nothing
            }
        }
    }
}
