package com.android.valnevio.browser;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL tests and clean-up for typed input and for links that may leave the browser.
 */
public class UrlUtils {

    /**
     * The schemes the WebView loads itself; group 1 is the scheme part, group 2 the rest.
     */
    private static final Pattern SUPPORTED_SCHEMA =
            Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript|blob):)(.*)",
                    Pattern.DOTALL);
    private static final Pattern STRIP_URL = Pattern.compile("^(?i)https?://(.*?)/?$");

    private UrlUtils() {
    }

    /**
     * Drops a leading http:// or https:// and a trailing slash; other input comes back as is.
     */
    public static String updatedStripUrl(String url) {
        if (url == null) return null;
        Matcher m = STRIP_URL.matcher(url.trim());
        return m.matches() ? m.group(1) : url;
    }

    public static boolean chekSupportedSchema(String url) {
        return url != null && SUPPORTED_SCHEMA.matcher(url.trim()).matches();
    }

    /**
     * The URL to load for typed text, or null when the text is a search term.
     */
    public static String smartUrlFilter(String text) {
        if (text == null) return null;
        String in = text.trim();
        if (in.isEmpty()) return null;
        Matcher m = SUPPORTED_SCHEMA.matcher(in);
        if (m.matches()) {
            return m.group(1).toLowerCase(Locale.ROOT) + m.group(2);
        }
        if (in.indexOf(' ') == -1 && Patterns.WEB_URL.matcher(in).matches()) {
            return URLUtil.guessUrl(in);
        }
        return null;
    }
}
