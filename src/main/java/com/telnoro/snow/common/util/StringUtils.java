package com.telnoro.snow.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class StringUtils {

    /** Reads the whole file as UTF-8 text. */
    public static String readFile(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks and holds the whole file in memory.
            final byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decodes only once all bytes are read, so a multi-byte UTF-8 character split across
            // chunks still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /** Creates or overwrites the file with the text (UTF-8), creating missing parent dirs. */
    public static void writeFile(File f, String data) throws IOException {
        final File parent = f.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the directory cannot be made, opening the
            // stream below throws.
            parent.mkdirs();
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            w.write(data);
        }
    }
}
