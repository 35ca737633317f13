package com.lanletix.qianxun.common;

/**
 * Settings of the short-video recorder (480x480 clips that are uploaded and played over HTTP).
 */
public class Contant {

    /** Video bitrate in bit/s. */
    public static final int DEFAULT_BITRATE = 1000 * 1000;
    /** x264 speed preset. */
    public static final String DEFAULT_VIDEO_PRESET = "faster";
    /** x264 constant rate factor (lower is better quality; 23 is x264's default). */
    public static final int DEFAULT_VIDEO_RATE_CRF = 23;
    /** H.264 level 3.0, enough for 480x480 at 30 fps. */
    public static final int DEFAULT_VIDEO_LEVEL = 30;
    public static final String DEFAULT_VIDEO_TUNE = "zerolatency";
    /** Puts the mp4 index first, so players can start before the whole file has downloaded. */
    public static final String DEFAULT_VIDEO_MOV_FLAGS_KEY = "movflags";
    public static final String DEFAULT_VIDEO_MOV_FLAGS_VALUE = "+faststart";
    /** Longest and shortest clip, in seconds. */
    public static final int DEFAULT_DURATION_MAX_LIMIT = 15;
    public static final int DEFAULT_DURATION_LIMIT_MIN = 2;
}
