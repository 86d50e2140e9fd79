// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

/** err 0 = success. */
public class ThreadMsgsResponse {
    private int err;
    private String msg;
    private ThreadMsgs result;

    public ThreadMsgsResponse(int err, String msg, ThreadMsgs result) {
        this.err = err;
        this.msg = msg;
        this.result = result;
    }

    public int getErr() { return err; }
    public int getCode() { return err; }
    public String getMsg() { return msg; }
    public String getMessage() { return msg; }
    public ThreadMsgs getResult() { return result; }
}
