// Stands in for the Qupai SDK's EditorCreateInfo: where the record page writes the video and its
// thumbnail, the thumbnail size, and the session's duration limits.
package com.duanqu.qupai.recorder;

import android.content.Intent;

import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public class EditorCreateInfo {
    VideoSessionCreateInfo session;
    String videoPath;
    String thumbnailPath;
    int thumbnailWidth = 480;
    int thumbnailHeight = 480;

    public void setSessionCreateInfo(VideoSessionCreateInfo session) {
        this.session = session;
    }

    /** The stand-in returns to the caller and starts no next screen. */
    public void setNextIntent(Intent intent) {
    }

    public void setOutputThumbnailSize(int width, int height) {
        thumbnailWidth = width;
        thumbnailHeight = height;
    }

    public void setOutputVideoPath(String path) {
        videoPath = path;
    }

    public void setOutputThumbnailPath(String path) {
        thumbnailPath = path;
    }
}
