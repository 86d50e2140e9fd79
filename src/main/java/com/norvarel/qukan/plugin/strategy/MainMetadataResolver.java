/*
 * Reads and writes the binary main metadata file, which records the plugin name, plugin version
 * and host version installed for a runtime fingerprint, plus a small text file holding a reduce
 * time. The binary file is an 8-byte header of two fixed ints, followed by records that serialize
 * builds: an int total size, then four length-prefixed strings. resolve parses the records back
 * into MetadataLink entries and keeps only those whose fingerprint matches the caller's; group
 * then buckets them by plugin name, newest version first. resetMainMetadata, setupMainMetadata and
 * appendMetadata write the same header that resolve checks.
 */
package com.norvarel.qukan.plugin.strategy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.ResolveMainMetadataException;
import com.norvarel.qukan.plugin.strategy.MainMetadata.MetadataLink;
import com.norvarel.qukan.plugin.strategy.MainMetadata.MetadataSerializedLink;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MainMetadataResolver {
    private static final int FAILED = -1;
    private static final int OK = 0;

    /**
     * Any size field read from disk at or above this value makes resolve throw instead of reading
     * further.
     */
    private static final int MAX_SERIALIZED_SIZE = 1024 * 1024;

    private static final int INT_BYTE_SIZE = 4;
    private static final int OFFSET_SIZE = INT_BYTE_SIZE;

    /**
     * Falls back only when parsing the origin throws; a null from the origin (no data, or under 8
     * bytes) is returned as is and the backup is not read. A good backup is copied over the
     * origin, and if that copy fails the origin is reset to a bare header while the backup's
     * metadata is still returned. If the backup also throws, both files are reset to bare headers
     * before its exception propagates.
     */
    @Nullable
    public static MainMetadata resolve(File originFile, File backupFile, String runtimeFingerprint) throws ResolveMainMetadataException {
        try {
            return resolve(originFile, runtimeFingerprint);
        } catch (ResolveMainMetadataException e) {
            // fall back to the backup file and restore the origin file from it
            try {
                MainMetadata mainMetadata = resolve(backupFile, runtimeFingerprint);
                try {
                    IOUtils.copy(backupFile, originFile);
                    return mainMetadata;
                } catch (IOException copyError) {
                    resetMainMetadata(originFile);
                    ThrowableExtension.printStackTrace(copyError);
                    return mainMetadata;
                }
            } catch (ResolveMainMetadataException backupError) {
                resetMainMetadata(originFile);
                resetMainMetadata(backupFile);
                throw backupError;
            }
        }
    }

    /**
     * Returns null when IOUtils.readFile yields null or fewer than 8 bytes. Throws for a wrong
     * header, a size out of range or a record running past the end. A read IOException is wrapped.
     */
    @Nullable
    public static MainMetadata resolve(File file, String runtimeFingerprint) throws ResolveMainMetadataException {
        Preconditions.checkNotEmpty(runtimeFingerprint);
        try {
            byte[] data = IOUtils.readFile(file);
            if (data == null || data.length < 8) {
                return null;
            }
            // header: BOM followed by the software version
            MainMetadata mainMetadata = new MainMetadata();
            mainMetadata.bom = BasicTypeParser.bytesToInt(data, 0);
            if (mainMetadata.bom != 169815765) {
                throw new ResolveMainMetadataException("BOM un-match! No Support Now!");
            }
            mainMetadata.softwareVersion = BasicTypeParser.bytesToInt(data, 4);
            if (mainMetadata.softwareVersion != 131072) {
                throw new ResolveMainMetadataException("SOFTWARE_VERSION un-match! No Support Now!");
            }
            // A cursor shared with readAllocate and readStringVar, each of which advances it past
            // what it consumes; reading starts right after the header.
            AtomicInteger index = new AtomicInteger(8);
            // Runs while at least four bytes remain, which is what readAllocate needs because it
            // has no bounds check of its own. A bare 8-byte header never enters the loop and
            // yields metadata with no links.
            while (index.intValue() < data.length - 3) {
                // The total size is only range-checked and then skipped; the record's extent comes
                // from the four string lengths.
                readAllocate(data, index);
                String fingerprint = readStringVar(data, index);
                String pluginName = readStringVar(data, index);
                String pluginVersion = readStringVar(data, index);
                String hostVersion = readStringVar(data, index);
                // Matching ignores case, and the link stores the caller's fingerprint string.
                // Records for other fingerprints are still consumed so the cursor stays aligned,
                // then dropped with a log line.
                if (runtimeFingerprint.equalsIgnoreCase(fingerprint)) {
                    MetadataLink metadataLink = new MetadataLink();
                    metadataLink.runtimeFingerprint = runtimeFingerprint;
                    metadataLink.pluginName = pluginName;
                    metadataLink.pluginVersion = pluginVersion;
                    metadataLink.hostVersion = hostVersion;
                    mainMetadata.serializedLinkList.add(metadataLink);
                } else {
                    PluginLogUtil.d("QkAndPlugin", "Invalidate plugin " + pluginName + ", " + pluginVersion);
                }
            }
            return mainMetadata;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw new ResolveMainMetadataException(e);
        }
    }

    /**
     * Each list is built by inserting at the front, so it holds file order reversed. The stable
     * sort then puts the highest version first and, among equal versions, the later entry first.
     * For example, p 1.0, p 2.0 and q 1.0 give p -> [2.0, 1.0] and q -> [1.0]. Keys are exact
     * names. Null or link-less metadata yields an empty map.
     */
    public static Map<String, List<MetadataLink>> group(MainMetadata mainMetadata) {
        Map<String, List<MetadataLink>> hashMap = new HashMap<>(8);
        if (!(mainMetadata == null || mainMetadata.serializedLinkList.isEmpty())) {
            for (MetadataLink metadataLink : mainMetadata.serializedLinkList) {
                List<MetadataLink> list = hashMap.get(metadataLink.pluginName);
                if (list == null) {
                    list = new LinkedList<>();
                }
                list.add(0, metadataLink);
                hashMap.put(metadataLink.pluginName, list);
            }
            PluginComparator pluginComparator = new PluginComparator();
            for (MetadataLink metadataLink2 : mainMetadata.serializedLinkList) {
                List<MetadataLink> list2 = hashMap.get(metadataLink2.pluginName);
                if (!(list2 == null || list2.size() <= 1)) {
                    Collections.sort(list2, pluginComparator);
                }
            }
        }
        return hashMap;
    }

    @NonNull
    public static MainMetadata simplify(String runtimeFingerprint, List<RemotePlugin> list) throws Exception {
        Preconditions.checkNotNull(runtimeFingerprint);
        MainMetadata newMainMetadata = MainMetadata.newMainMetadata();
        if (list != null && !list.isEmpty()) {
            try {
                for (RemotePlugin plugin : list) {
                    MetadataLink metadataLink = new MetadataLink();
                    metadataLink.runtimeFingerprint = runtimeFingerprint;
                    metadataLink.pluginName = plugin.name;
                    metadataLink.pluginVersion = plugin.version;
                    metadataLink.hostVersion = plugin.hostVersion();
                    newMainMetadata.serializedLinkList.add(metadataLink);
                }
            } catch (Exception e) {
                PluginLogUtil.d("QkAndPlugin", "MainMetadataResolver.simplify exception " + e.getMessage() + ", do nothing!");
                throw e;
            }
        }
        return newMainMetadata;
    }

    /**
     * Leaves the file as just the 8-byte header, which resolve reads as valid metadata with no
     * links. It never throws: failures are printed and swallowed.
     */
    public static void resetMainMetadata(File file) {
        Throwable error;
        FileOutputStream fileOutputStream = null;
        try {
            FileUtils.makeFile(file);
            PluginLogUtil.d("QkAndPlugin", "开始重置MainMetadata文件");
            FileOutputStream stream = new FileOutputStream(file, false);
            try {
                stream.write(BasicTypeParser.intToBytes(169815765));
                stream.write(BasicTypeParser.intToBytes(131072));
                stream.flush();
                PluginLogUtil.d("QkAndPlugin", "MainMetadata文件重置完成！");
                IOUtils.closeQuietly(stream);
            } catch (Throwable writeError) {
                error = writeError;
                fileOutputStream = stream;
                IOUtils.closeQuietly(fileOutputStream);
                throw error;
            }
        } catch (Throwable resetError) {
            error = resetError;
            ThrowableExtension.printStackTrace(error);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Rewrites the whole file as a header plus one record per link, in list order. Each record
     * carries the runtimeFingerprint argument, not the link's own. Write errors are printed and
     * rethrown, and the stream is closed either way.
     */
    public static void setupMainMetadata(File file, String runtimeFingerprint, MainMetadata mainMetadata) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(BasicTypeParser.intToBytes(169815765));
            fileOutputStream.write(BasicTypeParser.intToBytes(131072));
            fileOutputStream.flush();
            for (MetadataLink metadataLink : mainMetadata.serializedLinkList) {
                String pluginName = metadataLink.pluginName;
                byte[] serialize = serialize(runtimeFingerprint, pluginName, metadataLink.pluginVersion, metadataLink.hostVersion);
                if (serialize != null && serialize.length > 0) {
                    fileOutputStream.write(serialize);
                }
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            throw e;
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Every string must be non-null. An empty one (a plugin without apply_app_version has host
     * version "") is written with length 0, which the reader accepts.
     */
    public static void appendMetadata(File file, String runtimeFingerprint, String pluginName, String pluginVersion, String hostVersion) throws IOException {
        // A file that fails FileUtils.isFileQuality is created and given a header first, so the
        // appended record follows a header that resolve accepts.
        if (!FileUtils.isFileQuality(file)) {
            PluginLogUtil.d("QkAndPlugin", "新建MainMetadata文件：" + file);
            FileUtils.makeFile(file);
            resetMainMetadata(file);
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode keeps earlier records, so an entry equal to an existing one is added
            // again rather than replaced.
            fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write(serialize(runtimeFingerprint, pluginName, pluginVersion, hostVersion));
            fileOutputStream.flush();
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }


    /**
     * Replaces the file's content with the string's default-charset bytes; null or empty writes an
     * empty file. Every failure is ignored.
     */
    public static void writeReduceTime(File reduceTimeFile, String reduceTime) {
        FileOutputStream fileOutputStream = null;
        try {
            if (!FileUtils.isFileQuality(reduceTimeFile)) {
                PluginLogUtil.d("QkAndPlugin", "新建ReduceTime文件：" + reduceTimeFile);
                FileUtils.makeFile(reduceTimeFile);
            }
            byte[] bytes = (!TextUtils.isEmpty(reduceTime) ? reduceTime : "").getBytes(Charset.defaultCharset());
            fileOutputStream = new FileOutputStream(reduceTimeFile, false);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
        } catch (Throwable ignored) {
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Any failure returns the empty string. That includes a null from IOUtils.readFile, which
     * makes the String constructor throw.
     */
    public static String readLastReduceTime(File reduceTimeFile) {
        String result = "";
        try {
            result = new String(IOUtils.readFile(reduceTimeFile));
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Formats the date, or now when it is null, as eight digits (year, month, day) in the default
     * time zone; a formatting failure returns an empty string.
     */
    public static String getCurrentTime(Date date) {
        if (date == null) {
            date = new Date();
        }
        String result = "";
        try {
            return new SimpleDateFormat("yyyyMMdd").format(date);
        } catch (Throwable e) {
            return result;
        }
    }

    /**
     * The total size counts the four strings and their four length ints but not its own int. For
     * example, fingerprint abc, name p, version 1.0.0 and an empty host version give
     * 3+4+1+4+5+4+0+4 = 25, and 29 bytes in all. Strings use the default charset, as readStringVar
     * does.
     */
    private static byte[] serialize(String runtimeFingerPrint, String pluginName, String pluginVersion, String hostVersion) {
        MetadataSerializedLink serializedLink = new MetadataSerializedLink();
        serializedLink.allocateByteSize = 0;
        serializedLink.fingerprint = runtimeFingerPrint.getBytes(Charset.defaultCharset());
        serializedLink.fingerprintSerializeSize = serializedLink.fingerprint.length;
        serializedLink.name = pluginName.getBytes(Charset.defaultCharset());
        serializedLink.nameSerializeSize = serializedLink.name.length;
        serializedLink.version = pluginVersion.getBytes(Charset.defaultCharset());
        serializedLink.versionSerializeSize = serializedLink.version.length;
        serializedLink.hostVerison = hostVersion.getBytes(Charset.defaultCharset());
        serializedLink.hostVersionSerializeSize = serializedLink.hostVerison.length;
        serializedLink.allocateByteSize  = serializedLink.fingerprintSerializeSize + INT_BYTE_SIZE
                + serializedLink.nameSerializeSize + INT_BYTE_SIZE
                + serializedLink.versionSerializeSize + INT_BYTE_SIZE
                + serializedLink.hostVersionSerializeSize + INT_BYTE_SIZE;

        return concatAll(
                BasicTypeParser.intToBytes(serializedLink.allocateByteSize),
                BasicTypeParser.intToBytes(serializedLink.fingerprintSerializeSize),
                serializedLink.fingerprint,
                BasicTypeParser.intToBytes(serializedLink.nameSerializeSize),
                serializedLink.name,
                BasicTypeParser.intToBytes(serializedLink.versionSerializeSize),
                serializedLink.version,
                BasicTypeParser.intToBytes(serializedLink.hostVersionSerializeSize),
                serializedLink.hostVerison
        );
    }


    /**
     * Sums the lengths, lets Arrays.copyOf size the result and copy the first array, then copies
     * each later array in at a running offset. For example, [1,2], [3] and [] give [1,2,3]; no
     * array may be null.
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * The caller must already know that four bytes remain at the cursor.
     */
    private static int readAllocate(byte[] buffer, AtomicInteger index) throws ResolveMainMetadataException {
        int allocate = BasicTypeParser.bytesToInt(buffer, index.intValue());
        checkSerializedSize(allocate);
        index.addAndGet(OFFSET_SIZE);
        return allocate;
    }

    /**
     * Two checks guard the reads: four bytes must remain for the length, and the length must fit
     * in what follows it. For example, with 20 bytes, cursor 12 and length 5, only 4 bytes follow
     * the length field, so it throws.
     */
    private static String readStringVar(byte[] buffer, AtomicInteger index) throws ResolveMainMetadataException {
        if (index.intValue() > buffer.length - INT_BYTE_SIZE) {
            throw new ResolveMainMetadataException("readStringVar length field out of range at " + index.intValue());
        }
        int size = BasicTypeParser.bytesToInt(buffer, index.intValue());
        checkSerializedSize(size);
        if (size > buffer.length - index.intValue() - INT_BYTE_SIZE) {
            throw new ResolveMainMetadataException("readStringVar data out of range with size " + size);
        }
        String result = new String(buffer, index.intValue() + INT_BYTE_SIZE, size);
        index.addAndGet(size + INT_BYTE_SIZE);
        return result;
    }

    private static void checkSerializedSize(int size) throws ResolveMainMetadataException {
        // Valid sizes run from 0 to MAX_SERIALIZED_SIZE - 1, that is, up to one byte under 1 MiB.
        if (size < 0 || size >= MAX_SERIALIZED_SIZE) {
            throw new ResolveMainMetadataException("checkSerializedSize exception with value " + size);
        }
    }
}
