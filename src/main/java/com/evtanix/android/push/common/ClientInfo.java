/*
 * Declares an empty final class with no fields or methods.
 */
package com.evtanix.android.push.common;

public final class ClientInfo {
}
