/*
 * Response with no fields beyond what Response itself declares.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class UnlikeResponse extends Response {
}
