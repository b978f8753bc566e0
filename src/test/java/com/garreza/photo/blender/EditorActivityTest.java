/*
 * Drives the editor through Robolectric after reaching it as a user does, from the splash through
 * the picker's Next, with two flat-colour squares saved as the crops. The tests check the blend
 * view's pixels as the effect buttons step through the modes, and the frame laid over the blend.
 * They also check the files that save, share and leaving write or delete, plus the permission and
 * banner paths. click and AppFlow.idle run the main looper with its clock moved eight seconds on
 * after each action, so posted work settles before anything is checked. Native graphics mode gives
 * real pixels and PNG decoding.
 */
package com.garreza.photo.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.photo.blender.customComponents.CustomDialog;
import com.garreza.photo.blender.helpers.Helper;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    private Intent toEditor;
    private EditorActivity activity;

    /**
     * Fills a 320 by 320 bitmap with one colour and saves it as the crop of the given slot, so
     * every input pixel is known and the path names a real file.
     */
    private static String crop(int color, int slot) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return Helper.saveBitmapToInternalMemory(RuntimeEnvironment.getApplication(), bitmap, slot);
    }

    @Before
    public void openFromPicker() throws Exception {
        // The two static paths are set before Next is clicked. The intent Next starts is kept in
        // toEditor so the permission tests can build a second editor from it.
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, AppFlow.pickerFromSplash()).setup().get();
        MainActivity.imageOnePath = crop(Color.rgb(64, 96, 128), 1);
        MainActivity.imageTwoPath = crop(Color.rgb(128, 192, 64), 2);
        picker.findViewById(R.id.image_picker_next).performClick();
        toEditor = shadowOf(picker).getNextStartedActivity();
        activity = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        AppFlow.idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppFlow.idle();
    }

    /**
     * Reads pixel (10,10) of the blend and allows 2 per channel for rounding: ADD red is 64 + 128
     * * 135/255 = 131.8, which rounds to 132.
     */
    private void assertBlend(int red, int green, int blue) {
        int pixel = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view_for_blending)).getDrawable()).getBitmap().getPixel(10, 10);
        assertEquals(red, Color.red(pixel), 2);
        assertEquals(green, Color.green(pixel), 2);
        assertEquals(blue, Color.blue(pixel), 2);
    }

    private ImageView frame() {
        return activity.findViewById(R.id.image_view_for_frame);
    }

    private boolean inputsExist() {
        return new File(MainActivity.imageOnePath).exists() && new File(MainActivity.imageTwoPath).exists();
    }

    @Test
    public void blendsTheTwoPicturesAndStepsThroughTheSevenModesBothWays() {
        // The second picture lies over the first at 135/255: ADD gives first + second * 135/255.
        assertBlend(132, 198, 162);
        click(R.id.fx_prev_button);
        // SRC_ATOP, the last mode: second * 135/255 + first * 120/255.
        assertBlend(98, 147, 94);
        click(R.id.fx_next_button);
        assertBlend(132, 198, 162);
        click(R.id.fx_next_button);
        // DARKEN keeps the darker of first and second * 135/255 + first * 120/255.
        assertBlend(64, 96, 94);
        // DARKEN is the mode after ADD, so six more steps make seven and wrap round to ADD.
        for (int i = 0; i < 6; i++) {
            click(R.id.fx_next_button);
        }
        assertBlend(132, 198, 162);
    }

    @Test
    public void tappingAFrameThumbnailLaysThatFrameOverTheBlend() {
        RecyclerView frames = activity.findViewById(R.id.image_list_recycler);
        // The frame list holds as many thumbnails as the number_of_frames string says.
        assertEquals(Integer.parseInt(activity.getString(R.string.number_of_frames)), frames.getAdapter().getItemCount());
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap laid = ((BitmapDrawable) frame().getDrawable()).getBitmap();
        // Position 1 lays frame1 at CROPPED_DIMENSION wide. Its corner keeps frame1's colour and
        // its centre is transparent so the blend shows through; position 0 then removes the frame.
        assertEquals(EditorActivity.CROPPED_DIMENSION, laid.getWidth());
        Bitmap frame1 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame1);
        assertEquals(frame1.getPixel(0, 0), laid.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, laid.getPixel(laid.getWidth() / 2, laid.getHeight() / 2));
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(frame().getDrawable());
    }

    @Test
    public void aFrameNumberWithNoDrawableClearsTheFrame() {
        // Only the position is used here, so a null view works: 2 sets a frame, and 99, which has
        // no drawable, clears it.
        activity.recyclerViewListClicked(null, 2);
        assertNotNull(frame().getDrawable());
        activity.recyclerViewListClicked(null, 99);
        assertNull(frame().getDrawable());
    }

    @Test
    public void saveWritesANewPictureEachTimeAndDeletesTheInputs() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name));
        // The second save still works after the inputs are gone, because what is written is the
        // drawn layout_for_image, as the width check shows. Two files mean each save takes a new
        // name.
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MainActivity.imageOnePath).exists());
        assertFalse(new File(MainActivity.imageTwoPath).exists());
        click(R.id.button_save);
        File[] saved = folder.listFiles();
        assertEquals(2, saved.length);
        assertEquals(activity.findViewById(R.id.layout_for_image).getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // Once saved, back finishes at once with no leave-without-saving dialog.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws IOException {
        // Share starts a chooser for result around an ACTION_SEND of a PNG whose stream is a
        // FileProvider uri under the app_id_string authority. Opening that uri through the content
        // resolver proves the file is there, which relies on AppFlow clearing FileProvider's cache
        // of folders.
        click(R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.app_id_string), stream.getAuthority());
        assertTrue(stream.getPath().endsWith("saved_image.png"));
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void leavingUnsavedWorkAsksAndYesDeletesTheInputsAndLeaves() {
        // Runs any AsyncTask inline, so the work started by yes has finished before the file
        // checks below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.button_back);
        AlertDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // Yes sets dialogCloseResponse to 1 and dismisses the dialog. What follows must delete
        // both inputs, set RETURN_INTENT_FROM_EDITOR for the picker and finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle();
        assertFalse(new File(MainActivity.imageOnePath).exists());
        assertFalse(new File(MainActivity.imageTwoPath).exists());
        assertTrue(MainActivity.RETURN_INTENT_FROM_EDITOR);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeringNoKeepsTheEditorAndTheInputs() {
        activity.onBackPressed();
        AlertDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // No leaves dialogCloseResponse untouched, so the dismissal keeps the editor open and both
        // files in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle();
        assertFalse(dialog.isShowing());
        assertTrue(inputsExist());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutPermissionTheEditorAsksAndStartsOnceGranted() {
        // With permissions denied, the rebuilt editor asks with request code 0 and draws nothing.
        // A grant through onRequestPermissionsResult then draws the same ADD blend.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppFlow.PERMISSIONS);
        activity = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(((ImageView) activity.findViewById(R.id.image_view_for_blending)).getDrawable());
        String[] storage = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertBlend(132, 198, 162);
    }

    @Test
    public void aDenialTheSystemNoLongerPromptsForOffersSettingsWithoutAskingAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppFlow.PERMISSIONS);
        activity = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // No rationale flag is set, so shouldShowRequestPermissionRationale is false and the
        // denial counts as one the system won't prompt for again.
        activity.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Asking again would be denied at once and call back into the same branch.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Settings", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void bannerIsAddedOnceLoaded() {
        // The banner's AdView is put first in BannerHolder once it reports a load.
        assertTrue(((ViewGroup) activity.findViewById(R.id.BannerHolder)).getChildAt(0) instanceof AdView);
    }
}
