/*
 * Stand-in for libijkutil, a prebuilt helper library that MediaUtil loads before libmedia_util.
 * It is empty: nothing of it is called from Java.
 */
