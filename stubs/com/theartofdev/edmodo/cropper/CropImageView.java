// Stand-in for the image-cropper library com.theartofdev.edmodo.cropper (not served by any registry):
// the guideline options the builder takes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
