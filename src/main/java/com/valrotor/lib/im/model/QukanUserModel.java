/*
 * Plain holder for a user's id and user name, with public mutable fields.
 */
package com.valrotor.lib.im.model;

public class QukanUserModel {

    public String userId;

    public String userName;
}
