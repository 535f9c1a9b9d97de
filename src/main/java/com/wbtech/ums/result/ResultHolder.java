/*
 * Carries a success flag and a message as public mutable fields.
 */
package com.wbtech.ums.result;

public  final class ResultHolder {
    public  boolean success;
    public  String message;
}
