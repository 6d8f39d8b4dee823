/*
 * Empty interface in the callback package; it declares no members.
 */
package com.braririo.framework.network.callback;

public interface NetworkCallback {
}
