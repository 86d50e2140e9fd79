/*
 * Base for a download task that holds a source URL, a target path and the FilePart it handles,
 * plus shared constants for an 8192-byte buffer and a byte key.
 */
package com.norvarel.qu.open.mdownload.real.internal;

/**
 * 下载任务
 */
public abstract class ABSDownloadTask {
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final String KEY_STRING = "1024qttd";
    /**
     * getBytes() uses the platform default charset, and KEY_LENGTH is taken from the resulting
     * array.
     */
    public static final byte[] KEY_BYTES = KEY_STRING.getBytes();
    public static final int KEY_LENGTH = KEY_BYTES.length;

    protected String url; //下载地址
    protected String path; // 保存地址
    protected FilePart filePart;

    /**
     * @param url      下载地址
     * @param path     保存地址
     * @param filePart 下载分块
     */
    protected ABSDownloadTask(String url, String path, FilePart filePart) {
        this.url = url;
        this.path = path;
        this.filePart = filePart;
    }
}
