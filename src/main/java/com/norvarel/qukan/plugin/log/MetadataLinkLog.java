/*
 * Pairs a MainMetadata.MetadataLink with a long value named coat, both public and mutable, set
 * together by the one constructor.
 */
package com.norvarel.qukan.plugin.log;

import com.norvarel.qukan.plugin.strategy.MainMetadata;

/**
 * 记录Metadata时间日志
 */
public class MetadataLinkLog {
    //metadata link
    public MainMetadata.MetadataLink link;
    public long coat;

    public MetadataLinkLog(MainMetadata.MetadataLink link, long coat) {
        this.link = link;
        this.coat = coat;
    }
}
