/*
 * Extends the base application so that, at startup, it reads a bundled asset as text, decodes it
 * with a helper, parses the result as a JSON array and appends each string to a list on a shared
 * instance. Any failure there is logged and swallowed, and an activity lifecycle callback object
 * is registered afterwards either way.
 */
package rm.aa.adremover;

import OooOO0.OooO00o_2;

import android.text.TextUtils;
import android.util.Log;

import com.android.valnevio.browser.Browser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends Browser {

    @Override
    public final void onCreate() {
        super.onCreate();
        OooO00o_2 holder = OooO00o_2.OooO00o();
        try {
            // Read the bundled asset, decode it and add each JSON array entry to the shared holder
            InputStream stream = getAssets().open(OooO00o.OooO00o_2.OooO0OO("", ""));
            StringBuffer stringBuffer = new StringBuffer();
            if (stream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) break;
                    // readLine drops line breaks, so the decoder receives all lines joined into
                    // one string.
                    stringBuffer.append(line);
                }
                stream.close();
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                // Decoded text that is not a JSON array makes this throw, which the catch below
                // logs.
                JSONArray array = new JSONArray(OooO00o.OooO00o_2.OooO0OO(stringBuffer.toString(), OooO00o.OooO00o_2.OooO0OO("", "")));
                for (int i = 0; i < array.length(); i++) {
                    holder.OooO00o.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            // Entries added before a failure stay in the list.
            Log.w(OooO00o.OooO00o_2.OooO0OO("", ""), OooO00o.OooO00o_2.OooO0OO("", "") + e);
            e.printStackTrace();
        }
        // Placed after the try block so registration happens even when loading fails.
        registerActivityLifecycleCallbacks(new OooO.OooO00o_2());
    }
}
