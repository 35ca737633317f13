package com.lanletix.qianxun.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

/**
 * A highlighted link in message text, drawn in the link colour without underline. Web links open
 * in a browser; topics and mentions only stand out.
 */
public class MyClickableSpan extends ClickableSpan {

    private final String mUrl;

    public MyClickableSpan(String url) {
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {
        if (mUrl == null || !(mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
            return;
        }
        try {
            widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
        } catch (ActivityNotFoundException e) {
            Log.w("MyClickableSpan", "no browser for " + mUrl);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
