/*
 * Serializable class with no members; nothing is stored.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class TopToolTip implements Serializable {
}
