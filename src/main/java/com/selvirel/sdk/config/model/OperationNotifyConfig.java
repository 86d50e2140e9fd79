/*
 * Serializable class without members; it stores no values.
 */
package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class OperationNotifyConfig implements Serializable {
}
