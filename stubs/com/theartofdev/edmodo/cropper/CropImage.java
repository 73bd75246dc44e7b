// Replacement for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which no
// registry here serves: the crop screen's result as its caller reads it. The screen puts an
// ActivityResult under CROP_IMAGE_EXTRA_RESULT in the result Intent.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public static final class ActivityResult implements Parcelable {

        private final Uri uri;
        private final Exception error;
        private final CropShape cropImageShape;

        public ActivityResult(Uri uri, Exception error, CropShape cropImageShape) {
            this.uri = uri;
            this.error = error;
            this.cropImageShape = cropImageShape;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public CropShape getCropImageShape() {
            return cropImageShape;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeSerializable(cropImageShape);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()),
                        (Exception) in.readSerializable(), (CropShape) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
