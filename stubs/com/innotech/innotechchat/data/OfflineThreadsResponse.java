// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.data;

import java.util.ArrayList;
import java.util.List;

public class OfflineThreadsResponse {
    private final Result result;

    public static class Result {
        private final List<Thread> threads;

        public Result(List<Thread> threads) {
            this.threads = threads == null ? new ArrayList<Thread>() : threads;
        }

        public List<Thread> getThreads() { return threads; }
    }

    public OfflineThreadsResponse(List<Thread> threads) {
        result = new Result(threads);
    }

    public Result getResult() { return result; }
}
