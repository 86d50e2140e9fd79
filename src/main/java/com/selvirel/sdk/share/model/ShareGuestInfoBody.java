/*
 * Empty Serializable type with no fields; it holds no data.
 */
package com.selvirel.sdk.share.model;

import java.io.Serializable;

public class ShareGuestInfoBody implements Serializable {
}
