/*
 * Empty Serializable type; declares no state and no behavior.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class LockScreenConfig implements Serializable {
}
