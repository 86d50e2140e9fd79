// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.callback;

import com.innotech.innotechchat.data.Msg;

/** a(msg): the file was uploaded and the message carries its URL; a(msg, error): the upload failed. */
public interface UploadResCallback {
    void a(Msg msg);

    void a(Msg msg, String error);
}
