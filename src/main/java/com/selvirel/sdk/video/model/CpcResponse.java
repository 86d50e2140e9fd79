/*
 * Plain serializable holder of three public fields, with no behavior.
 */
package com.selvirel.sdk.video.model;

import java.io.Serializable;

public class CpcResponse implements Serializable {
    public int adType;
    public String adSlotId;
    public int requestId;
}
