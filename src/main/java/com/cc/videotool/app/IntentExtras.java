/*
 * Shared constants: two media type codes and two intent extra key names.
 */
package com.cc.videotool.app;

public class IntentExtras {
    public static final int TYPE_GIF = 1;
    public static final int TYPE_VIDEO = 2;

    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_PATH = "EXTRA_PATH";
}
