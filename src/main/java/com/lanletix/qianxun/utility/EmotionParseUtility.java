/*
 * Turns text into spannable display text: emotion tags become half-size inline images, and web
 * links, topics and mentions become clickable spans. Emotion tags are matched with CommonPatterns
 * and mapped to drawable ids through EmotionManager. Links are found by Linkify and then
 * re-wrapped in MyClickableSpan.
 */
package com.lanletix.qianxun.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.lanletix.qianxun.chat.EmotionManager;
import com.lanletix.qianxun.view.MyClickableSpan;
import com.lanletix.qianxun.view.VerticalCenterImageSpan;

import java.util.regex.Matcher;

public class EmotionParseUtility {

    /**
     * Returns null for a tag missing from the map. Otherwise it decodes the drawable and scales it
     * to half its width and height with filtering; for example, 96 by 96 becomes 48 by 48.
     */
    public static Bitmap getEmotionBitmap(Context context, String tag) {
        Integer resId = EmotionManager.getEmotionMap().get(tag);
        if (resId != null) {
            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth() / 2,
                    tempBitmap.getHeight() / 2, true);
        }
        return null;
    }

    /**
     * Treats id 0 as no resource and returns null; any other id is decoded and halved like the tag
     * version.
     */
    public static Bitmap getEmotionBitmap(Context context, int resId) {
        if (resId != 0) {
            Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth() / 2,
                    tempBitmap.getHeight() / 2, true);
        }
        return null;
    }


    /**
     * Changes src in place. Each EMOTION_URL match whose tag has a bitmap gets a vertically
     * centered image span over exactly the matched characters, and unknown tags stay as plain
     * text.
     */
    public static void setImageSpan(SpannableString src, Context context) {

        Matcher matcher = CommonPatterns.EMOTION_URL.matcher(src);
        while (matcher.find()) {
            String emotionTag = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            Bitmap bitmap = EmotionParseUtility.getEmotionBitmap(context, emotionTag);
            if (bitmap != null) {
                VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(context, bitmap);
                src.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }


    public static SpannableString getHighlightSpan(String str) {

        SpannableString value = new SpannableString(str);

        //链接
        Linkify.addLinks(value, CommonPatterns.WEB_URL, "http://");

        //话题
        Linkify.addLinks(value, CommonPatterns.TOPIC_URL, "com.example.mblog://");

        //提醒
        Linkify.addLinks(value, CommonPatterns.MENTION_URL, "com.example.mblog://");

        //重新创建URLSpan，设定点击监听
        URLSpan[] spans = value.getSpans(0, value.length(), URLSpan.class);

        // Each Linkify span is removed and replaced by a MyClickableSpan with the same URL and
        // range, so taps go through that class. The URL keeps the scheme Linkify prefixed: http
        // for web links and the app scheme for topics and mentions.
        for (URLSpan span : spans) {
            int start = value.getSpanStart(span);
            int end = value.getSpanEnd(span);

            value.removeSpan(span);

            String url = span.getURL();
            MyClickableSpan myURLSpan = new MyClickableSpan(url);
            value.setSpan(myURLSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return value;
    }
}
