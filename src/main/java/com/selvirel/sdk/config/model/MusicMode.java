/*
 * Empty Serializable type with no fields or methods.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class MusicMode implements Serializable {
}
