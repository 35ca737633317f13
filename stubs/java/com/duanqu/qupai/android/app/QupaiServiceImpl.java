// Stands in for the Qupai SDK's QupaiServiceImpl: opens the (stand-in) record page for a result.
package com.duanqu.qupai.android.app;

import android.app.Activity;

import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.duanqu.qupai.recorder.RecordActivity;

public class QupaiServiceImpl {
    private final EditorCreateInfo info;

    private QupaiServiceImpl(EditorCreateInfo info) {
        this.info = info;
    }

    /** The result (an EditorResult intent) comes back to activity.onActivityResult. */
    public void showRecordPage(Activity activity, int requestCode) {
        activity.startActivityForResult(RecordActivity.buildIntent(activity, info), requestCode);
    }

    public static class Builder {
        private EditorCreateInfo info;

        public Builder setEditorCreateInfo(EditorCreateInfo info) {
            this.info = info;
            return this;
        }

        public QupaiServiceImpl build() {
            return new QupaiServiceImpl(info);
        }
    }
}
