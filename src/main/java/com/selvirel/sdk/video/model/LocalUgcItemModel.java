/*
 * Row for a media file on the device: its path, its length in milliseconds and a row type for a
 * multi-type list.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalUgcItemModel implements MultiItemEntity, Serializable {
    private String filePath;
    private long fileTime;
    private int itemType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** The file's length as mm:ss, empty when unknown. */
    public String getFileTimeFormat() {
        // A zero or negative length is treated as unknown.
        if (fileTime <= 0) {
            return "";
        }
        // Minutes are whole milliseconds / 60000 and do not wrap at 60, so 125000 gives 02:05 and
        // 3723000 gives 62:03. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", fileTime / 60000, (fileTime / 1000) % 60);
    }
}
