// Stands in for the Qupai SDK's VideoSessionCreateInfo. The stand-in recorder uses the duration
// limits (seconds); camera, beauty and encoder settings are accepted and not kept.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {
    private final float durationLimit;
    private final float durationMin;

    private VideoSessionCreateInfo(float durationLimit, float durationMin) {
        this.durationLimit = durationLimit;
        this.durationMin = durationMin;
    }

    public float getOutputDurationLimit() {
        return durationLimit;
    }

    public float getOutputDurationMin() {
        return durationMin;
    }

    public static class Builder {
        private float durationLimit = 8;
        private float durationMin = 2;

        public Builder setOutputDurationLimit(float seconds) {
            durationLimit = seconds;
            return this;
        }

        public Builder setOutputDurationMin(float seconds) {
            durationMin = seconds;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            return this;
        }

        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setVideoSize(int width, int height) {
            return this;
        }

        public Builder setCaptureHeight(float height) {
            return this;
        }

        public Builder setBeautySkinViewOn(boolean on) {
            return this;
        }

        public Builder setFlashLightOn(boolean on) {
            return this;
        }

        public Builder setTimelineTimeIndicator(boolean on) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(durationLimit, durationMin);
        }
    }
}
