package com.norvarel.qu.open.mdownload.real;

/**
 * Answers of one download: a(String) started, a(long, long) progress, b(String) finished with the
 * saved path, a(Throwable) failed.
 */
public interface IDownCallback {

    void a(String res);

    void a(Throwable e);

    void a(long pageTag, long total);

    void b(String response);
}
