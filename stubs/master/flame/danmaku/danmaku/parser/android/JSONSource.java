/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.android.JSONSource (not
 * served by any registry). Written from the callers: DanmakuManager builds one from the stream of
 * danmaku JSON; DanmakuJsonParser takes its JSONArray with data().
 */
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class JSONSource implements IDataSource<JSONArray> {

    private final JSONArray array;

    /**
     * Reads the whole stream as UTF-8 text holding one JSON array.
     */
    public JSONSource(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The stream is never closed here, while DanmakuFlameMaster's JSONSource closes it on
        // release().
        array = new JSONArray(out.toString("UTF-8"));
    }

    public JSONArray data() {
        return array;
    }
}
