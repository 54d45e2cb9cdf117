package com.velteno.liboffers.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the offers downloads
 */
class Http {
    private Http() {
    }

    /**
     * @return the body of the answer
     * @throws IOException when the server can't be reached or answers with an error
     */
    static byte[] get(String url) throws IOException {
        // No timeouts are set, and the whole answer is held in memory.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // An HTTP error status makes this throw IOException, and disconnect still runs.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
