package com.ems.jeffcat.utility;

import java.io.InputStream;

/**
 * Puts files in the blob store. Minimal skeleton so the home screen compiles; the sync issue fills it in.
 */
public class BlobManager {

    public static void UploadJSON(InputStream stream, long length, String name) throws Exception {
    }
}
