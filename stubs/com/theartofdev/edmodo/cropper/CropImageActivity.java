// Stand-in for the image-cropper library com.theartofdev.edmodo.cropper (not served by any registry):
// asks for an image, crops its centre to the requested aspect, scales it to the requested size,
// writes it as JPEG at the requested quality to the app's files and returns that file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri picked = data == null ? null : data.getData();
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || picked == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            Intent request = getIntent();
            int width = request.getIntExtra(CropImage.EXTRA_WIDTH, 0);
            int height = request.getIntExtra(CropImage.EXTRA_HEIGHT, 0);
            if (width <= 0 || height <= 0) {
                width = source.getWidth();
                height = source.getHeight();
            }
            // The largest centred area with the requested aspect, scaled to the requested size.
            float scale = Math.min(source.getWidth() / (float) width, source.getHeight() / (float) height);
            int cropW = Math.max(1, Math.round(width * scale));
            int cropH = Math.max(1, Math.round(height * scale));
            // Crops the centre with no crop window, where the library lets the user place the
            // window.
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2, (source.getHeight() - cropH) / 2, cropW, cropH);
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, width, height, true);
            File out = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, request.getIntExtra(CropImage.EXTRA_QUALITY, 90), os);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            // The library answers an error with result code 204 and the error, not
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
