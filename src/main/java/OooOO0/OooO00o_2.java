package OooOO0;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the entries RMApplication reads from its bundled asset.
 */
public final class OooO00o_2 {
    private static final OooO00o_2 instance = new OooO00o_2();

    public final List<String> OooO00o = new ArrayList<>();

    public static OooO00o_2 OooO00o() {
        return instance;
    }
}
