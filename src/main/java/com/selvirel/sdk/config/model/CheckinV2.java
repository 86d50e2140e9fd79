/*
 * Empty Serializable type with no fields; it carries no data.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class CheckinV2 implements Serializable {
}
