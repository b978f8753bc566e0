package com.garreza.photo.blender.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and bitmap work for the picker and the editor.
 */
public class Helper {

    /**
     * The file path behind a gallery uri: a content uri is looked up in its provider's DATA
     * column, a file uri gives its own path. Returns null when the provider knows no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Decodes the picture halved as often as needed to fit reqWidth x reqHeight. A camera photo
     * (fromCamera 1) is read from its file and turned upright by its EXIF orientation; any other
     * is read through its uri.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, String path, int reqWidth, int reqHeight, int fromCamera) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, path, fromCamera, options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > reqWidth || options.outHeight / options.inSampleSize > reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, path, fromCamera, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (fromCamera != 1) {
            return bitmap;
        }
        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(Context context, Uri uri, String path, int fromCamera, BitmapFactory.Options options) throws IOException {
        if (fromCamera == 1) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Saves the crop of a slot as cropped_image_N.png in the app's internal files folder, where
     * a new crop for the same slot replaces the old one, and returns its path.
     */
    public static String saveBitmapToInternalMemory(Context context, Bitmap bitmap, int position) throws IOException {
        File file = new File(context.getFilesDir(), "cropped_image_" + position + ".png");
        writePng(bitmap, file);
        return file.getAbsolutePath();
    }

    /**
     * Saves the view as it is drawn into a new PNG file in folder and tells the media scanner;
     * returns false when the file could not be written.
     */
    public static boolean SavePic(String folder, View view, Context context) {
        File dir = new File(folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            File file = File.createTempFile("blend_", ".png", dir);
            writePng(bitmap, file);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            Log.e("SAVE_IMAGE", e.getMessage(), e);
            return false;
        }
        return true;
    }

    public static boolean deleteImageFile(Context context, String path) {
        return new File(path).delete();
    }

    public static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
