/*
 * Converts files and images to Base64 text and writes Base64 text back to files, handing all disk
 * access to FileUtil.
 */
package pe.jalvezo.poderosa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Base64Util {

    public static String encodeFileToBase64(String path) throws IOException
    {
        byte[] mediaBytes = FileUtil.loadFile(new File(path));
        // The whole file is held in memory, and Base64.DEFAULT breaks the output into lines.
        return  Base64.encodeToString(mediaBytes, Base64.DEFAULT);
    }

    public static String encodeImageToBase64(String path) throws IOException
    {
        byte[] mediaBytes = FileUtil.loadFile(new File(path));
        // Images are re-encoded: the longer side is capped at 1080 pixels and the result is always
        // JPEG at quality 100, whatever the source format. Metadata such as EXIF orientation is
        // not carried over.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mediaBytes, 0, mediaBytes.length);
        bitmap = FileUtil.getScaledBitmap(bitmap, 1080);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);

    }

    public static boolean saveFileFromBase64(String base64, String fullPath){

        // Malformed Base64 makes decode throw IllegalArgumentException instead of returning false;
        // false only signals a failed write.
        return FileUtil.saveFile(Base64.decode(base64, Base64.DEFAULT), fullPath);
    }

    public static boolean saveFileFromBase64(String base64, File file) {
        return FileUtil.saveFile(Base64.decode(base64, Base64.DEFAULT), file);
    }

}
