package OooO00o;

/**
 * RMApplication's hidden-string helper. It holds no decoding here: the text is handed back as it
 * came.
 */
public final class OooO00o_2 {
    public static String OooO0OO(String text, String key) {
        return text;
    }
}
