/*
 * File helpers for a plugin repo: type checks, recursive deletion, clearing a folder while keeping
 * named entries, renaming, MD5 comparison, and creating folders or files along with their parents.
 * They also compute a CRC32 over a zip's central directory and read a zip entry as text. The safe
 * variants wrap throwing versions and print the stack trace instead of throwing. The Quality
 * variants turn the exceptions of isDir and isFile into booleans.
 */
package com.norvarel.qukan.plugin.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Plugin file utils
 */
public class FileUtils {

    /**
     * All four conditions must hold, so an empty file is rejected.
     */
    public static boolean isReadableLegalFile(File file) {
        return file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }

    public static boolean isReadable(File file) {
        return file.exists() && file.canRead();
    }

    public static boolean isLegalFile(File file) {
        return file.isFile() && file.length() > 0;
    }

    public static void safeDeleteFile(File file) {
        try {
            deleteFile(file);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null or missing path does nothing. A directory is emptied recursively and then removed,
     * and the result of that last delete is not checked.
     */
    public static void deleteFile(File file) throws IOException {
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isFile() && !file.delete()) {
            throw new IOException("delete failed");
        }

        if (file.isDirectory()) {
            deleteDirectory(file);
            file.delete();
        }
    }

    /**
     * Only the contents are removed, and the directory itself stays. Subfolders are emptied first
     * because File.delete fails on a non-empty folder. The first failed delete throws and leaves
     * later entries in place. listFiles returns null for a non-directory or an I/O error.
     */
    public static void deleteDirectory(File file) throws IOException {
        File[] files = file.listFiles();
        if (files == null) {
            // not a directory.
            throw new IOException("not a readable directory: " + file);
        }
        for (File inner : files) {
            if (inner.isDirectory()) {
                deleteDirectory(inner);
            }
            if (!inner.delete()) {
                throw new IOException("failed to delete file: " + inner);
            }
        }
    }

    public static void safeDeleteDirectory(File file) {
        try {
            deleteDirectory(file);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 删除目录
     *
     * @param directory 目录
     *
     * @throws IOException 操作失败抛异常
     */
    public static void removeDirectory(File directory) throws IOException {
        // Empties the directory first, since File.delete removes only an empty folder.
        deleteDirectory(directory);
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Deletes every direct child of repoRoot except the one whose name equals saveFile's name. The
     * kept name is used only when saveFile's path text starts with repoRoot's path text. Example:
     * with repoRoot /data/p, saveFile /data/p/a.apk keeps a.apk, but /data/q/a.apk becomes null
     * and everything is deleted.
     */
    public static void clearDirectory(File repoRoot, File saveFile) throws IOException {
        File[] files = repoRoot.listFiles();
        if (files == null) {
            // not a directory.
            throw new IOException("not a readable directory: " + repoRoot);
        }
        if (!saveFile.getPath().startsWith(repoRoot.getPath())) {
            saveFile = null;
        }

        for (File inner : files) {
            if (null != saveFile && saveFile.getName().equals(inner.getName())) {
                continue;
            }

            if (inner.isDirectory()) {
                deleteDirectory(inner);
            }
            if (!inner.delete()) {
                throw new IOException("failed to delete file: " + inner);
            }
        }
    }

    /**
     * Same as the two-argument form, with two names kept. Each saved file is tested against
     * repoRoot on its own and can be dropped on its own.
     */
    public static void clearDirectory(File repoRoot, File saveFile1, File saveFile2) throws IOException {
        File[] files = repoRoot.listFiles();
        if (files == null) {
            // not a directory.
            throw new IOException("not a readable directory: " + repoRoot);
        }
        if (!saveFile1.getPath().startsWith(repoRoot.getPath())) {
            saveFile1 = null;
        }
        if (!saveFile2.getPath().startsWith(repoRoot.getPath())) {
            saveFile2 = null;
        }

        for (File inner : files) {
            if (null != saveFile1 && saveFile1.getName().equals(inner.getName())) {
                continue;
            }
            if (null != saveFile2 && saveFile2.getName().equals(inner.getName())) {
                continue;
            }

            if (inner.isDirectory()) {
                deleteDirectory(inner);
            }
            if (!inner.delete()) {
                throw new IOException("failed to delete file: " + inner);
            }
        }
    }

    /**
     * When the flag is set, an existing destination, whether a file or a whole folder tree, is
     * removed first. If File.renameTo returns false, an IOException with no message is thrown.
     */
    public static void renameTo(File oldFile, File newFile, boolean deleteIfDestExits) throws IOException {
        if (deleteIfDestExits) {
            deleteFile(newFile);
        }

        if (!oldFile.renameTo(newFile)) {
            throw new IOException();
        }
    }

    public static void safeRenameTo(File oldFile, File newFile, boolean deleteIfDestExits) {
        try {
            renameTo(oldFile, newFile, deleteIfDestExits);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The check is skipped when remoteMd5 is null, empty or "null" in any case. Comparing while
     * ignoring case lets upper- and lower-case hex both match.
     */
    public static void checkMd5(File file, String remoteMd5) throws IOException {
        if (!TextUtils.isEmpty(remoteMd5) && !remoteMd5.equalsIgnoreCase("null")) {
            String localMd5 = SecurityUtils.md5(file);
            if (!remoteMd5.equalsIgnoreCase(localMd5)) {
                throw new IOException("file " + file.getAbsolutePath() + " unmatch " + remoteMd5);
            }
        }
    }

    /**
     * Returns true whenever there is no usable remote hash, as well as when the hashes agree.
     */
    public static boolean safeCheckMd5(File file, String remoteMd5) {
        if ((!TextUtils.isEmpty(remoteMd5) && !remoteMd5.equalsIgnoreCase("null"))) {
            String localMd5 = SecurityUtils.md5(file);
            if (!remoteMd5.equalsIgnoreCase(localMd5)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null argument throws IOException rather than NullPointerException. An existing folder is
     * accepted, and an existing non-folder throws. Missing parents are created by recursion,
     * starting from the topmost missing one.
     */
    public static void makeDir(File newDir) throws IOException {
        if (null == newDir) {
            throw new IOException("makeDir is null!");
        }
        if (newDir.exists()) {
            if (newDir.isDirectory()) {
                return;
            } else {
                throw new IOException("File " + newDir.getAbsolutePath() + " is exists but not a dir!");
            }
        }
        if (null != newDir.getParentFile() && !newDir.getParentFile().exists()) {
            makeDir(newDir.getParentFile());
        }
        if (!newDir.exists() && !newDir.mkdir()) {
            throw new IOException("makeDir failed " + newDir);
        }
        if (!newDir.isDirectory()) {
            throw new IOException("File " + newDir.getAbsolutePath() + " is not a dir!");
        }
    }

    /**
     * These are assertions that throw instead of returning booleans; isDirQuality and
     * isFileQuality convert them.
     */
    public static void isDir(File newDir) throws IOException {
        if (null == newDir) {
            throw new IOException("isDir is null!");
        }
        if (!newDir.isDirectory()) {
            throw new IOException("File " + newDir.getAbsolutePath() + " is not a dir!");
        }
    }

    public static void isFile(File newFile) throws IOException {
        if (null == newFile) {
            throw new IOException("isFile is null!");
        }
        if (!newFile.isFile()) {
            throw new IOException("File " + newFile.getAbsolutePath() + " is not a Normal File!");
        }
    }

    public static boolean isDirQuality(File newDir) {
        try {
            isDir(newDir);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static boolean isFileQuality(File newFile) {
        try {
            isFile(newFile);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * An empty list passes, and the first entry that is not a regular file throws.
     */
    public static void isFiles(List<File> files) throws IOException {
        if (null == files) {
            throw new IOException("isFiles is null!");
        }

        for (File newFile : files) {
            if (!newFile.isFile()) {
                throw new IOException("File " + newFile.getAbsolutePath() + " is not a Normal File!");
            }
        }
    }

    /**
     * An existing regular file is left untouched, so its contents are kept. Missing parents are
     * created through makeDir before createNewFile runs.
     */
    public static void makeFile(File newFile) throws IOException {
        if (null == newFile) {
            throw new IOException("makeFile is null!");
        }
        if (newFile.exists()) {
            if (newFile.isFile()) {
                return;
            } else {
                throw new IOException("File " + newFile.getAbsolutePath() + " is exists but not a Normal File!");
            }
        }

        if (null != newFile.getParentFile() && !newFile.getParentFile().exists()) {
            makeDir(newFile.getParentFile());
        }

        if (!newFile.exists()) {
            if (!newFile.createNewFile()) {
                throw new IOException("Create File " + newFile.getAbsolutePath() + " Failed!");
            }
        }

        if (!newFile.isFile()) {
            throw new IOException("File " + newFile.getAbsolutePath() + " is not a Normal File!");
        }
    }

    /* Buffer size to use when reading zip files into memory. */
    private static final int BUFFER_SIZE = 16384;

    /* End of Central Directory Record signature */
    private static final int ENDSIG = 0x06054b50;

    /* The End of Central Directory Record */
    private static final int ENDHDR = 22;

    /**
     * The CRC covers only the central directory bytes, not the whole archive. The central
     * directory lists each entry's name, sizes and CRC. The file is closed even when the search
     * throws.
     */
    static long getZipCrc(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            CentralDirectory dir = findCentralDirectory(raf);
            return computeCrcOfCentralDir(raf, dir);
        } finally {
            raf.close();
        }
    }

    /* Section of a file that contains a directory. */
    static class CentralDirectory {
        /* File offset of this section. */
        long offset;

        /* Size of this section in bytes */
        long size;
    }

    /**
     * Searches for the "End of Central Directory" form the end of the stream and
     * returns the data assorted inside it.
     */
    static CentralDirectory findCentralDirectory(RandomAccessFile raf)
            throws IOException, ZipException {

        // The End of Central Directory record is at least 22 bytes, so the search starts at the
        // last offset where a whole record fits. A shorter file throws.
        long scanOffset = raf.length() - ENDHDR;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // The search window reaches back 65536 bytes because a trailing zip comment is at most
        // 65535 bytes long. Example: a 100-byte file gives scanOffset 78, and the window is
        // clamped to stopOffset 0.
        long stopOffset = scanOffset - 65536;
        if (stopOffset < 0) {
            stopOffset = 0;
        }

        // The signature is stored little-endian while readInt is big-endian.
        int endSig = Integer.reverseBytes(ENDSIG);
        // Steps back one byte at a time and reads four bytes at each position until the signature
        // matches or the window ends.
        while (true) {
            raf.seek(scanOffset);
            if (raf.readInt() == endSig) {
                break;
            }

            scanOffset--;
            if (scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }

        // Read the End Of Central Directory. ENDHDR includes the signature
        // bytes,
        // which we've already read.

        // Pull out the information we need.
        raf.skipBytes(2); // diskNumber
        raf.skipBytes(2); // diskWithCentralDir
        raf.skipBytes(2); // numEntries
        raf.skipBytes(2); // totalNumEntries
        CentralDirectory dir = new CentralDirectory();
        // After the signature and the four 2-byte fields come two little-endian 32-bit values: the
        // central directory's size, then its offset. The mask keeps them unsigned. Example: bytes
        // 00 00 00 80 reverse to int 0x80000000, which is negative, and masking gives 2147483648.
        dir.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        dir.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return dir;
    }

    /**
     * Computes the checksum of the given section of the given RandomAccessFile.
     */
    static long computeCrcOfCentralDir(RandomAccessFile raf, CentralDirectory dir) throws IOException {
        // Reads in chunks of BUFFER_SIZE until dir.size bytes are done or read returns -1.
        // Example: a size of 40000 reads 16384, 16384, then 7232 bytes. A size of 0 reads nothing
        // and returns 0, the CRC of no bytes.
        CRC32 crc = new CRC32();
        long stillToRead = dir.size;
        raf.seek(dir.offset);
        int length = (int) Math.min(BUFFER_SIZE, stillToRead);
        byte[] buffer = new byte[BUFFER_SIZE];
        length = raf.read(buffer, 0, length);
        while (length != -1) {
            crc.update(buffer, 0, length);
            stillToRead -= length;
            if (stillToRead == 0) {
                break;
            }
            length = (int) Math.min(BUFFER_SIZE, stillToRead);
            length = raf.read(buffer, 0, length);
        }
        return crc.getValue();
    }

    /**
     * read string from zip file
     */
    public static String readZipString(String filePath, String entryName) throws Exception {
        // The whole entry is decoded as UTF-8, and a missing entry throws a plain Exception. The
        // stream and the zip are both closed in finally blocks, even when reading fails.
        ZipFile zipFile = new ZipFile(filePath);
        try {
            ZipEntry zipEntry = zipFile.getEntry(entryName);
            if (zipEntry == null) {
                throw new Exception("no entry of " + entryName);
            }
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            try {
                return IOUtils.toString(inputStream, Charset.forName("utf-8"));
            } finally {
                inputStream.close();
            }
        } finally {
            zipFile.close();
        }
    }
}
