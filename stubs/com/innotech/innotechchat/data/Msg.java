// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

import java.io.Serializable;

/** One chat message. Times are in nanoseconds, as the app's ImSdkUtil expects. */
public class Msg implements Serializable {

    private long msg_id;
    private String client_msg_id;
    private String from_uid;
    private String to_uid;
    private String session_id;
    private int type;
    private String content;
    private String ext;
    private String data;
    private long timestamp;
    private int status;
    private int state;
    private transient boolean showTime;

    public long getMsg_id() { return msg_id; }
    public void setMsg_id(long v) { msg_id = v; }
    public String getClient_msg_id() { return client_msg_id; }
    public void setClient_msg_id(String v) { client_msg_id = v; }
    public String getFrom_uid() { return from_uid; }
    public void setFrom_uid(String v) { from_uid = v; }
    public String getTo_uid() { return to_uid; }
    public void setTo_uid(String v) { to_uid = v; }
    public String getSession_id() { return session_id; }
    public void setSession_id(String v) { session_id = v; }
    public int getType() { return type; }
    public void setType(int v) { type = v; }
    public String getContent() { return content; }
    public void setContent(String v) { content = v; }
    public String getExt() { return ext; }
    public void setExt(String v) { ext = v; }
    public String getData() { return data; }
    public void setData(String v) { data = v; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { timestamp = v; }
    public long getCreated() { return timestamp; }
    /** 1 sending, 2 not sent, 3 sent, 4 failed. */
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
    /** 8: recalled. */
    public int getState() { return state; }
    public void setState(int v) { state = v; }
    public boolean isShowTime() { return showTime; }
    public void setShowTime(boolean v) { showTime = v; }
}
