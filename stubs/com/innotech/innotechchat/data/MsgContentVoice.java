// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

/** The content of a voice message (type 3), sent as JSON. */
public class MsgContentVoice {
    private String url;
    private String filename;
    private long file_length;
    private int length;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public long getFile_length() { return file_length; }
    public void setFile_length(long fileLength) { this.file_length = fileLength; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
}
