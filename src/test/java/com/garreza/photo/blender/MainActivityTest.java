/*
 * Drives the picker screen through Robolectric as a user would, starting each test from the
 * splash. A slot is filled from the gallery or the camera, shown sampled in a crop overlay, cut
 * square and saved, and its path lands in MainActivity's static imageOnePath or imageTwoPath. The
 * nested Gallery provider, registered under the media store's authority, answers every picture uri
 * with one PNG file, both for the DATA column Helper.getPath reads and for the stream the decode
 * opens. Clicks, activity results and permission callbacks go in through the shadows. click runs
 * the main looper after each one, so posted work settles before views, saved bitmaps and started
 * intents are checked.
 */
package com.garreza.photo.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garreza.photo.blender.helpers.Helper;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Read and write storage; only the write entry, index 1, gets a rationale flag below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A gallery uri with id 1; Gallery ignores the id, so it always stands for Gallery.picture.
     */
    private static final Uri GALLERY_PICTURE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

    /** The gallery as the picker sees it: every picture uri stands for one file. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row holding the file path under whatever single column was asked for, as
            // Helper.getPath asks only for DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each openInputStream from Helper's decode lands here, twice per picture: once for
            // the bounds and once for the pixels.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Intent fromSplash;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openFromSplash() throws Exception {
        fromSplash = AppFlow.pickerFromSplash();
        controller = Robolectric.buildActivity(MainActivity.class, fromSplash).setup();
        activity = controller.get();
        Gallery.picture = picture(1000, 600, "gallery.png");
        // Registering under MediaStore.AUTHORITY sends the picker's content uris here instead of
        // to a real media store.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A picture whose left half is red and right half blue. */
    private File picture(int width, int height, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A .jpg name gives a JPEG, whose lossy colours the camera test allows for; any other
            // name gives a PNG with exact colours.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppFlow.idle();
    }

    /**
     * The add button opens the slot's choice of source and the source button starts it; the intent
     * started for result is returned.
     */
    private ShadowActivity.IntentForResult openSource(int addButton, int sourceButton) {
        click(addButton);
        click(sourceButton);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void pick(int slot, Uri uri) {
        ShadowActivity.IntentForResult pick = slot == 1
                ? openSource(R.id.add_image_1, R.id.gallery_btn_1) : openSource(R.id.add_image_2, R.id.gallery_btn_2);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer: RESULT_OK with the chosen uri as data, delivered as
        // onActivityResult.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private Bitmap inCrop() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
    }

    /**
     * Slot 1 uses the content uri and slot 2 a file uri, so both branches of Helper.getPath are
     * taken.
     */
    private void fillBothSlots() {
        pick(1, GALLERY_PICTURE);
        click(R.id.crop_button);
        pick(2, Uri.fromFile(Gallery.picture));
        click(R.id.crop_button);
    }

    @Test
    public void galleryPicturesAreSampledCroppedSquareAndShownInTheirSlots() {
        pick(1, GALLERY_PICTURE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_holder).getVisibility());
        // Halving stops at an inSampleSize of 4: 1000 / 4 = 250 and 600 / 4 = 150, so 500 by 300
        // was too large for the requested size.
        assertEquals(250, inCrop().getWidth());
        assertEquals(150, inCrop().getHeight());
        click(R.id.crop_button);
        assertEquals(View.GONE, activity.findViewById(R.id.crop_holder).getVisibility());
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.imageOnePath);
        // The square crop takes the shorter side, 150.
        assertEquals(150, saved.getWidth());
        assertEquals(150, saved.getHeight());
        assertTrue(((ImageView) activity.findViewById(R.id.image_1_preview)).getDrawable() instanceof BitmapDrawable);
        // Next stays hidden until both slots hold a crop.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_picker_next).getVisibility());

        pick(2, Uri.fromFile(Gallery.picture));
        click(R.id.crop_button);
        // Each slot saves under its own cropped_image_N name, so the two paths differ.
        assertNotEquals(MainActivity.imageOnePath, MainActivity.imageTwoPath);
        assertTrue(new File(MainActivity.imageTwoPath).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_picker_next).getVisibility());
    }

    @Test
    public void cameraPhotoOpensTheCropTurnedUprightByItsExif() throws IOException {
        ShadowActivity.IntentForResult capture = openSource(R.id.add_image_1, R.id.camera_btn_1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into a FileProvider uri of this app, and the test writes the
        // photo through that same uri as a camera app would.
        assertEquals(activity.getString(R.string.app_id_string), output.getAuthority());
        // The camera writes a JPEG lying on its side: an EXIF segment right after its start says
        // that it has to be turned by 90 degrees.
        byte[] jpeg = Files.readAllBytes(picture(40, 20, "photo.jpg").toPath());
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, ExifInterface.ORIENTATION_ROTATE_90, 0, 0, 0, 0, 0, 0};
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg, 0, 2);
            out.write(exif);
            out.write(jpeg, 2, jpeg.length - 2);
        }
        // A camera returns no data intent, so the activity has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_holder).getVisibility());
        // Turning the 40 by 20 picture 90 degrees clockwise makes it 20 by 40 and moves the red
        // left half to the top, so (10,5) is red. The loose bounds allow for JPEG loss.
        assertEquals(20, inCrop().getWidth());
        assertEquals(40, inCrop().getHeight());
        assertTrue(Color.red(inCrop().getPixel(10, 5)) > 200 && Color.blue(inCrop().getPixel(10, 5)) < 50);
    }

    @Test
    public void rotatingTurnsThePictureThatIsCropped() {
        pick(1, GALLERY_PICTURE);
        // Turning left makes the 250 by 150 picture 150 by 250 with the red half at the bottom.
        // Two right turns leave it one right turn from the start, with red at the top, and the
        // saved square keeps red above blue.
        click(R.id.rotate_left);
        assertEquals(150, inCrop().getWidth());
        assertEquals(Color.RED, inCrop().getPixel(75, 240));
        click(R.id.rotate_right);
        click(R.id.rotate_right);
        assertEquals(Color.RED, inCrop().getPixel(75, 10));
        click(R.id.crop_button);
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.imageOnePath);
        assertEquals(Color.RED, saved.getPixel(75, 10));
        assertEquals(Color.BLUE, saved.getPixel(75, 140));
    }

    @Test
    public void storageActionsWaitForPermissionAndGoOnOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // Rebuilt with storage denied so the checks run on this activity's first requests.
        activity = Robolectric.buildActivity(MainActivity.class, fromSplash).setup().get();
        click(R.id.add_image_1);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        // With a rationale due, the gallery choice shows the permission_have_to dialog first; its
        // positive button makes the request with code 0.
        click(R.id.gallery_btn_1);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_have_to), shadowOf(rationale).getTitle());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        // A denial with no rationale due is taken as final. The dialog shown instead opens the
        // app's details page in Settings from its negative button.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppFlow.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The camera choice made while still denied waits. The grant that follows starts the
        // capture, so the action asked for last is the one carried on.
        click(R.id.camera_btn_1);
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void nextOpensTheEditorWithBothCropsAndComingBackEmptiesTheSlots() {
        fillBothSlots();
        String first = MainActivity.imageOnePath;
        String second = MainActivity.imageTwoPath;
        click(R.id.image_picker_next);
        Intent toEditor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(first, toEditor.getStringExtra("image_path_1"));
        assertEquals(second, toEditor.getStringExtra("image_path_2"));

        // The picker is paused and stopped as when the editor covers it. Saving and then leaving
        // the editor makes the restarted picker show empty slots, with imageOnePath reset to an
        // empty string.
        controller.pause().stop();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.button_save).performClick();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        controller.restart().resume();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_picker_next).getVisibility());
        assertEquals("", MainActivity.imageOnePath);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_image_1).getVisibility());
    }

    @Test
    public void backClosesTheCropOrThePickerBeforeLeaving() {
        pick(1, GALLERY_PICTURE);
        // The system back leaves an open crop in place; the on-screen back below is what closes
        // it.
        activity.onBackPressed();
        AppFlow.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_holder).getVisibility());
        // The on-screen back is touched where a finger lands on it, so the overlay must leave it
        // uncovered.
        View back = activity.findViewById(R.id.image_picker_back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        float x = at[0] + back.getWidth() / 2f;
        float y = at[1] + back.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up at the button's centre go through hit testing, so a view covering the
        // button would take them instead.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.crop_holder).getVisibility());
        // This back closes the slot's source choice without leaving; the one after it, with
        // nothing open, finishes the activity.
        activity.onBackPressed();
        AppFlow.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.image_1_mode).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsAddedOnceLoaded() {
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.BannerHolder)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BannerHolder).getVisibility());
    }

    @Test
    public void getPathReadsTheGalleryDataColumnOrTheFileUri() {
        // A content uri is answered from Gallery's DATA row; a file uri gives its own path without
        // any query.
        assertEquals(Gallery.picture.getAbsolutePath(), Helper.getPath(activity, GALLERY_PICTURE));
        assertEquals("/sdcard/a.jpg", Helper.getPath(activity, Uri.parse("file:///sdcard/a.jpg")));
    }

    @Test
    public void cancelledPickLeavesTheSlotAsItWas() {
        pick(1, GALLERY_PICTURE);
        click(R.id.crop_button);
        String saved = MainActivity.imageOnePath;
        ShadowActivity.IntentForResult again = openSource(R.id.add_image_1, R.id.gallery_btn_1);
        // A cancelled pick returns no data: the crop stays closed, and the earlier crop's path and
        // file are kept.
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.crop_holder).getVisibility());
        assertEquals(saved, MainActivity.imageOnePath);
        assertTrue(new File(saved).exists());
    }
}
