// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat.data;

public class Msg {

    private long msg_id;
    private String client_msg_id;
    private String from_uid;
    private String to_uid;
    private int type;
    private String content;
    private String ext;
    private String data;
    private long timestamp;

    public long getMsg_id() { return msg_id; }
    public void setMsg_id(long v) { msg_id = v; }
    public String getClient_msg_id() { return client_msg_id; }
    public void setClient_msg_id(String v) { client_msg_id = v; }
    public String getFrom_uid() { return from_uid; }
    public void setFrom_uid(String v) { from_uid = v; }
    public String getTo_uid() { return to_uid; }
    public void setTo_uid(String v) { to_uid = v; }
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
}
