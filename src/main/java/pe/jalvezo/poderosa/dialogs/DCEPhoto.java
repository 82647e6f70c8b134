/*
 * Shows the current photo of one COLPA section and forwards each action the user picks to the
 * caller through OnPhotoDialogInteraction. The dialog only displays the image. A new photo from
 * the camera, the gallery or a crop comes back when the caller calls onImageAttached with the file
 * path. initial is kept untouched so the caller can tell which section a delete refers to.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;

/**
 * The photo of one COLPA section, with its actions: camera, gallery, crop and delete.
 */
public class DCEPhoto extends Dialog implements View.OnClickListener {
    private String imageUri;
    private String initial;
    private OnPhotoDialogInteraction listener;
    private ImageView mPhoto;

    public DCEPhoto(ActivityMain ctx, String imageUri, String initial, OnPhotoDialogInteraction listener) {
        super(ctx, R.style.DefaultDialogTheme);
        this.imageUri = imageUri;
        this.initial = initial;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_ce_photo);
        mPhoto = findViewById(R.id.img_photo);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.gallery).setOnClickListener(this);
        findViewById(R.id.choose).setOnClickListener(this);
        findViewById(R.id.remove).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        showPhoto();
    }

    /**
     * Shows the section's photo, or the camera placeholder when there is none.
     */
    private void showPhoto() {
        // A null or empty path and a file that fails to decode both fall back to the camera icon.
        Bitmap bitmap = imageUri == null || imageUri.isEmpty() ? null : BitmapFactory.decodeFile(imageUri);
        if (bitmap != null) mPhoto.setImageBitmap(bitmap);
        else mPhoto.setImageResource(R.drawable.ic_camera);
    }

    public void onImageAttached(String path) {
        imageUri = path;
        // This may be called before onCreate has set mPhoto. In that case only the path is stored,
        // and onCreate shows it later.
        if (mPhoto != null) showPhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera: listener.onUseCamera(); break;
            case R.id.gallery: listener.onUseGallery(); break;
            case R.id.choose: listener.onChooseImage(); break;
            case R.id.remove:
                // The old path goes to the listener before it is cleared. The empty path then
                // makes the open dialog show the placeholder.
                listener.onDeleteImage(imageUri, initial);
                onImageAttached("");
                break;
            case R.id.cancel: dismiss(); break;
        }
    }

    public interface OnPhotoDialogInteraction {
        void onUseCamera();

        void onUseGallery();

        void onChooseImage();

        void onDeleteImage(String uri, String initial);
    }
}
