// Stands in for the Qupai SDK's EditorResult: reads the record page's result intent.
package com.duanqu.qupai.editor;

import android.content.Intent;

public class EditorResult {
    public static final String EXTRA_PATH = "qupai.result.path";
    public static final String EXTRA_THUMBNAIL = "qupai.result.thumbnail";
    public static final String EXTRA_DURATION = "qupai.result.duration";

    private final Intent data;

    public EditorResult(Intent data) {
        this.data = data;
    }

    public String getPath() {
        return data.getStringExtra(EXTRA_PATH);
    }

    public String[] getThumbnail() {
        return data.getStringArrayExtra(EXTRA_THUMBNAIL);
    }

    /** Milliseconds. */
    public long getDuration() {
        return data.getLongExtra(EXTRA_DURATION, 0);
    }
}
