/*
 * Saves and loads whole UTF-8 text files in the app's private storage by name; read streams the
 * file through readAll.
 */
package com.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps text in the app's private files.
 */
public class FileUtils {

    public static void save(Context context, String name, String text) {
        // MODE_PRIVATE overwrites the file; an IOException is printed and not passed on.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no such file.
     */
    public static String read(Context context, String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any IOException, not only a missing file, gives null.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB chunks until read returns -1; an empty file yields an empty string.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
