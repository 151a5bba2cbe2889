/*
 * Each constant pairs a numeric code with a message; getDescription formats both, and fromCode
 * maps a code back to its constant, falling back to UNKNOWN for any code not listed, e.g. 104.
 */
package com.cc.videotool.gif;

/**
 * Why a GIF could not be opened: the decoder's error codes with their messages.
 */
public enum GifError {
	OPEN_FAILED(101, "Failed to open given input"),
	READ_FAILED(102, "Failed to read from given input"),
	NOT_GIF_FILE(103, "Data is not in GIF format"),
	NO_IMAG_DSCR(105, "No image descriptor detected"),
	NO_COLOR_MAP(106, "Neither global nor local color map found"),
	WRONG_RECORD(107, "Wrong record type detected"),
	EOF_TOO_SOON(113, "Input file ended before all frames were read"),
	UNKNOWN(-1, "Unknown error");

	private final int code;
	private final String description;

	GifError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getDescription() {
		// E.g. NOT_GIF_FILE gives "GifError 103: Data is not in GIF format".
		return String.format("GifError %d: %s", code, description);
	}

	static GifError fromCode(int code) {
		for (GifError err : values()) {
			if (err.code == code) {
				return err;
			}
		}
		return UNKNOWN;
	}
}
