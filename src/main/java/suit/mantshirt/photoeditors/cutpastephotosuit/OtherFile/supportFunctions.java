package suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network helpers of the service list.
 */
public class supportFunctions {

    /**
     * GETs the URL and parses the body as a JSON object; null when the fetch or the parse fails.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
