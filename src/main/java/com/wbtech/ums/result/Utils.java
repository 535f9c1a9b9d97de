/*
 * Declares a final class with no members.
 */
package com.wbtech.ums.result;

public final class Utils {
}
