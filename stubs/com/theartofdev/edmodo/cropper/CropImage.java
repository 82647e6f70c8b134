// Stand-in for the image-cropper library com.theartofdev.edmodo.cropper (not served by any registry):
// starts CropImageActivity for a result and reads back the cropped file's Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_WIDTH = "crop_width";
    static final String EXTRA_HEIGHT = "crop_height";
    static final String EXTRA_QUALITY = "crop_quality";
    static final String EXTRA_GUIDELINES = "crop_guidelines";

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * In this stub a null Intent still gives an ActivityResult, whose getUri() returns null, while
     * the library's getActivityResult returns null itself; the stub also reads the Uri from the
     * Intent's data rather than from a result extra.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data == null ? null : data.getData());
    }

    public static class ActivityBuilder {
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private int width;
        private int height;
        private int quality = 90;

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height)
                    .putExtra(EXTRA_QUALITY, quality).putExtra(EXTRA_GUIDELINES, guidelines.name());
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
