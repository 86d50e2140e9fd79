package com.norvarel.qu.open.mdownload.real.internal;

/**
 * One chunk of a file that an ABSDownloadTask downloads.
 */
public class FilePart {
}
