package com.ems.jeffcat.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts files into the blob store, each under its own name.
 */
public class BlobManager {

    /**
     * The blob store's address: the setting "jeffcat.blob.url", by default this machine.
     */
    public static String BLOB_URL = System.getProperty("jeffcat.blob.url", "http://127.0.0.1:8089/blob/");

    /**
     * Sends length bytes of the stream to the store under fileName; throws when the store does not
     * take them.
     */
    public static void UploadJSON(InputStream stream, int length, String fileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BLOB_URL + fileName).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "application/json");
            try (InputStream in = stream; OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int left = length;
                int read;
                while (left > 0 && (read = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) throw new IOException("The blob store answered " + status + " for " + fileName);
        } finally {
            connection.disconnect();
        }
    }
}
