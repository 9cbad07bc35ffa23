/*
 * Covers three Utils helpers: decoding a WebResourceResponse's UTF-8 body, restoring the music
 * volume after overlapping mutes, and taking the first letter of a URL's host.
 */
package com.android.valnevio.browser.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void pageTextKeepsCharactersThatCrossABlockBoundary() throws Exception {
        // Each é is two UTF-8 bytes and the leading a puts them at odd offsets: the page is 1201
        // bytes, and byte 1024, for example, is the second byte of an é, so a block ending there
        // splits a character.
        String page = "a" + "é".repeat(600);
        WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8",
                new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
        assertEquals(page, Utils.readWebResource(response).toString());
    }

    @Test
    public void overlappingMutesRestoreTheVolumeFromBeforeThem() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Utils.muteForSec(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Utils.muteForSec(context);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Now 2000 ms after the first call and 1500 ms after the second, the volume is 7 again:
        // the second mute, made while the volume was 0, must not have recorded 0 as the level to
        // restore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void hostLetterSkipsOnlyAWwwLabel() {
        assertEquals("E", Utils.getFirstLetterFromDomain(Uri.parse("https://www.example.com/")));
        assertEquals("W", Utils.getFirstLetterFromDomain(Uri.parse("http://wwwserver/")));
    }
}
