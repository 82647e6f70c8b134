/*
 * Helpers for image files and raw file I/O: building photo paths in the app's external pictures
 * folder, scaling and EXIF-based rotation of bitmaps, and whole-file reads, writes and copies.
 * getScaledBitmap is the shared resize step used by rotateImageIfRequired and by Base64Util. The
 * write helpers report failure by returning false, loadFile by throwing IOException, and copyFile
 * only through a printed stack trace.
 */
package pe.jalvezo.poderosa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static File createImageFile(Context ctx) throws IOException {
        return createImageFile(ctx, null);
    }

    /**
     * Only builds the File object; nothing is created on disk. A null or empty filename gets a
     * name in the form JPEG_yyyyMMdd_HHmmss, so two calls in the same second return the same path.
     * .jpg is always appended.
     */
    public static File createImageFile(Context ctx, String filename) throws IOException {
        String fileName;
        if(TextUtils.isEmpty(filename)){
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            fileName = "JPEG_" + timeStamp;
        }else fileName = filename;
        File storageDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir,fileName+".jpg");

        return file;
    }

    /**
     * Keeps the aspect ratio and caps the longer side at maxDimension; an image already small
     * enough comes back as the same object. With 1080, 4000x3000 gives scale 0.27 and 1080x810,
     * and 3000x4000 gives 810x1080. A square image counts as vertical, which gives the same size.
     * Scaling is done without filtering.
     */
    public static Bitmap getScaledBitmap(Bitmap source, int maxDimension){
        Bitmap scaledBitmap = source;
        boolean isHorizontal = source.getWidth() > source.getHeight();
        int longerSide = isHorizontal ? source.getWidth() : source.getHeight();
        if(longerSide > maxDimension){
            float scale = maxDimension/(float)longerSide;
            int newWidth = (int)(isHorizontal ? maxDimension : source.getWidth()*scale);
            int newHeight = (int)(isHorizontal ? source.getHeight()*scale : maxDimension);
            scaledBitmap = Bitmap.createScaledBitmap(source,newWidth,newHeight,false);
        }
        return scaledBitmap;
    }

    /**
     * Overwrites fileTo. Errors are printed and swallowed, so the caller cannot tell a failed or
     * partial copy from a full one. Both streams are closed in finally, whichever step fails.
     */
    public static void copyFile(String fileFrom, String fileTo){
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in =    new BufferedInputStream(new FileInputStream(fileFrom));
            out = new BufferedOutputStream(new FileOutputStream(fileTo, false));
            byte[] buf = new byte[1024];
            int len;
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites any existing file. Returns false on any IOException, including a missing parent
     * directory.
     */
    public static boolean saveFile(byte[] data, String fullPath){
        try (FileOutputStream stream = new FileOutputStream(fullPath)) {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveFile(byte[] data, File file){
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the whole file into one array. A missing file has length 0 and then fails to open with
     * FileNotFoundException.
     */
    public static byte[] loadFile(File inputFile) throws IOException
    {
        // Get and check length
        long length = inputFile.length();
        if (length > Integer.MAX_VALUE)
            throw new IOException("File is too large!");

        byte[] data = new byte[(int) length];
        int offset = 0;
        // Open file and read until the buffer is full or the stream ends
        try (InputStream is = new FileInputStream(inputFile))
        {
            int numRead;
            // read returns -1 at end of stream, which ends the loop early if the file shrank after
            // its length was taken. The check below turns that case into an IOException.
            while (offset < data.length && (numRead = is.read(data, offset, data.length - offset)) >= 0) {
                offset += numRead;
            }
        }
        if (offset < data.length)
            throw new IOException("Could not completely read file " + inputFile.getName());
        return data;
    }

    public static Bitmap rotateImageIfRequired(String filePath) {
        Bitmap originalBitmap = null;

        try (InputStream imageStream = new FileInputStream(filePath)) {
            Bitmap selectedBitmap = BitmapFactory.decodeStream(imageStream);
            // A file that is not an image decodes to null: there is nothing to rotate.
            if (selectedBitmap == null) return null;

            // Scaling comes before rotation, so the rotation works on an image at most 1080 pixels
            // on its longer side.
            Bitmap resized = FileUtil.getScaledBitmap(selectedBitmap, 1080);

            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are applied. Mirrored orientations and unknown values
            // fall to default and return the image unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    originalBitmap = rotateImage(resized, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    originalBitmap = rotateImage(resized, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    originalBitmap = rotateImage(resized, 270);
                    break;
                default:
                    originalBitmap = resized;
                    break;
            }
        } catch (IOException e) {
            originalBitmap = null;
        }

        return originalBitmap;
    }

    /**
     * Recycles source, so the caller must not use the bitmap it passed in afterwards. In
     * rotateImageIfRequired that is the scaled copy, or the decoded bitmap itself when no scaling
     * was needed.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
        source.recycle();
        return rotated;
    }

    /**
     * Writes JPEG at quality 100 over any existing file. Returns compress's own result, or false
     * if the file cannot be opened.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file){
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100,stream);
        } catch (IOException e) {
            return false;
        }
    }



}
