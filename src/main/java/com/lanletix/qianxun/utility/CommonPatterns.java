package com.lanletix.qianxun.utility;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns for message text: emoji tokens and the links that get highlighted.
 */
public class CommonPatterns {

    /** An emoji token as keyed in EmotionManager, brackets included, e.g. "[哈哈]". */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static final Pattern WEB_URL = Patterns.WEB_URL;

    /** A topic, e.g. "#话题#". */
    public static final Pattern TOPIC_URL = Pattern.compile("#[^#\\s]+#");

    /** A mention: @ and a name of letters, digits, '_', '-' or Chinese characters. */
    public static final Pattern MENTION_URL = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+");
}
