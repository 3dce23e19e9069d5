/*
 * Helpers for the me-area tests that stand in for a finger, a camera and the app's own network
 * calls. NATIVE graphics mode makes Bitmap drawing and JPEG compression produce real pixels, so
 * pictures written here keep their colour for later checks. Tests that extend this use the backend
 * and the shared steps inherited from AppTest.
 */
package com.example.jindou.me;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.jindou.AppTest;

import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Steps the me-area tests share: list taps, pictures the camera would take, calls as the app makes them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MeSteps extends AppTest {
    /** Colour of the seeded student's head picture, stubs/server/images/head_10001.png. */
    static final int HEAD_COLOUR = 0xFF3366CC;

    /** Taps row i of a list, as a finger would. */
    static void tapRow(ListView list, int i) {
        // Renders the row with no recycled view and hands it to performItemClick with the
        // adapter's item id, so the list's item-click listener gets the same position and id as a
        // real tap; i is an adapter position, headers included.
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, list.getAdapter().getItemId(i));
    }


    /** Writes a small one-colour picture where a camera or crop would. */
    static File picture(File file, int colour) {
        // A 40 by 40 bitmap filled with one colour, written as JPEG at quality 95. Parent
        // directories are created first because camera output paths may point to folders that do
        // not exist yet. An IOException becomes an AssertionError, so callers need no throws
        // clause.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** One call to the backend as the app makes it (requestInfo form field); the reply's response. */
    JSONObject post(String path, Map<String, String> params) {
        // The body is the form field requestInfo holding {"request":{"url":path,"params":params}},
        // URL-encoded as UTF-8. The reply is parsed as JSON and only its "response" object is
        // returned; callers read "status" from it. An error status makes getInputStream throw an
        // IOException, which becomes an AssertionError.
        JSONObject request = new JSONObject().fluentPut("url", path).fluentPut("params", params);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("requestInfo=" + URLEncoder.encode(
                        new JSONObject().fluentPut("request", request).toJSONString(), "UTF-8"))
                        .getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("response");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
