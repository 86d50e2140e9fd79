/*
 * Stream and file helpers built on one loop over an 8192-byte buffer. Each method that takes a
 * stream or opens a file closes it in a finally block, and closeQuietly discards errors from the
 * close itself. copy and readFile pass read and write failures on to the caller, while copyQuality
 * and write turn them into a false result or a printed stack trace.
 */
package com.norvarel.qukan.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Overwrites dest with the content of source; parent dirs are made.
     */
    public static void copy(File source, File dest) throws IOException {
        // If source cannot be opened, the exception is thrown before any stream exists, and dest
        // is not touched.
        copy(new FileInputStream(source), dest);
    }

    /**
     * Writes the stream into dest and closes the stream.
     */
    public static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            // Only a missing parent is created; an existing parent, or a dest with no parent,
            // passes straight through.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("can't make dir " + parent);
            }
            // With append false the file is truncated, so shorter new content leaves no tail of
            // the old content behind.
            out = new FileOutputStream(dest, false);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            // The input is closed even though the caller supplied it, so callers must not read
            // from it again.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies and checks that dest has the length of source. Any failure gives false.
     */
    public static boolean copyQuality(File source, File dest) {
        try {
            copy(source, dest);
            // Only the lengths are compared, not the bytes, so any copy of equal length counts as
            // success.
            return dest.length() == source.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing file throws FileNotFoundException.
     */
    public static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return toBytes(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFileToString(File file) throws IOException {
        return new String(readFile(file), Charset.defaultCharset());
    }

    /**
     * Reads the whole stream and closes it.
     */
    public static String toString(InputStream in, Charset charset) throws IOException {
        try {
            return new String(toBytes(in), charset);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes len bytes from off, appending or replacing; failures are only printed.
     */
    public static void write(File file, byte[] data, int off, int len, boolean append) {
        OutputStream out = null;
        try {
            // Unlike copy, this makes no parent dirs; a missing parent makes the open fail, and
            // the failure is only printed.
            out = new FileOutputStream(file, append);
            out.write(data, off, len);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads to the end of the stream and leaves closing to the caller.
     */
    private static byte[] toBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
