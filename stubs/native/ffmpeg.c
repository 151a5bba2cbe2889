/*
 * Stand-in for libffmpeg, the prebuilt FFmpeg library that MediaUtil loads before libmedia_util.
 * It is empty: libmedia_util (media_util.c) runs Debian's ffmpeg command instead.
 */
