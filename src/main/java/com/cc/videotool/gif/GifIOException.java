package com.cc.videotool.gif;

import java.io.IOException;

public class GifIOException extends IOException {
	private static final long serialVersionUID = 13038402904505L;
	
	public final GifError error;

	GifIOException(GifError errorCode) {
		super(errorCode.getDescription());
		error = errorCode;
	}

	/**
	 * Turns a raw native error code into GifError, which supplies the message.
	 */
	GifIOException(int i) {
		this(GifError.fromCode(i));
	}
}
