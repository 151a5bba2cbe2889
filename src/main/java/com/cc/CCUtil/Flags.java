/*
 * Holds a compile-time constant switch that keeps debug-only code off.
 */
package com.cc.CCUtil;

public final class Flags {
	
	public static final boolean debugEnabled = false;

}
