/*
 * Empty holder class that declares no constants or members.
 */
package com.braririo.framework.ijk;

public class MessageConstants {
}
