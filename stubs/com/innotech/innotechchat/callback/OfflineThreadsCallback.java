// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.callback;

import com.innotech.innotechchat.data.OfflineThreadsResponse;

public interface OfflineThreadsCallback {
    void onResult(OfflineThreadsResponse response);
}
