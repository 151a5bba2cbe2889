package com.cc.videotool.gif;

import java.io.IOException;

public class GifIOException extends IOException {
	private static final long serialVersionUID = 13038402904505L;
	
	public final GifError error;

	GifIOException(GifError error) {
		super(error.getDescription());
		this.error = error;
	}

	/**
	 * Turns a raw error code into GifError, which supplies the message.
	 */
	GifIOException(int code) {
		this(GifError.fromCode(code));
	}
}
