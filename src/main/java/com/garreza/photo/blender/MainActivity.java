/*
 * Lets the user fill two picture slots, each from the gallery or the camera, crop each picture to
 * a square, and then pass both saved paths to EditorActivity. A slot button fades in that slot's
 * gallery and camera choices. The chosen action records the slot in IMAGE_POSITION and launches an
 * external activity, and onActivityResult decodes the result into the crop overlay. The crop
 * button saves the cropped bitmap through Helper, marks the slot filled, and shows Next once both
 * slots are filled. Storage permissions gate every gallery and camera action, and ThaliaAdManager
 * callbacks place the banner and drive the exit path.
 */
package com.garreza.photo.blender;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.garreza.photo.blender.helpers.Helper;
import com.garreza.photo.blender.helpers.ThaliaAdManager;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener, ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed
{
    //region Activity for Results static fields//
    private static final int POSITION_1 = 1, POSITION_2 = 2;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The gallery and
     * camera codes also serve as MODE_SELECTED values, so onRequestPermissionsResult can start the
     * action that was blocked.
     */
    private static final int PICK_FROM_FILE_1 = 1, PICK_FROM_FILE_2 = 2, PICK_FROM_CAMERA_1 = 3, PICK_FROM_CAMERA_2 = 4, CROP_FROM_CAMERA_1 = 6, CROP_FROM_CAMERA_2 = 7;
    //endregion
    public static String imageOnePath = "";
    public static String imageTwoPath = "";
    Bitmap imageOne;
    Bitmap imageTwo;
    /**
     * Slot (POSITION_1 or POSITION_2) of the picture being picked. It is set just before a gallery
     * or camera launch and read again when the crop button is pressed, so it must not change
     * between the two.
     */
    private int IMAGE_POSITION = 0;
    /**
     * Set when a slot holds a saved crop; Next is shown only when both are true.
     */
    boolean picture1added, picture2added;
    Drawable addImageDrawable;
    Drawable replaceImageDrawable;
    File path;
    /**
     * URIs and file paths of the picked or captured source images. They are written before the
     * external activity launches or when it returns, and doCrop1 and doCrop2 read them.
     */
    private Uri mImageCaptureUri1;
    private Uri mImageCaptureUri2;
    private File tempCameraFile1, tempCameraFile2;
    private String mImageCapturePath1, mImageCapturePath2;
    AdView Banner;
    RelativeLayout BannerHolder;
    /**
     * picker*Opened say whether a slot's choice panel is showing, which the back handling uses.
     * anim*Started block slot taps while a panel fade-in runs. cropOpened is true while the crop
     * overlay is up.
     */
    boolean picker1Opened, picker2Opened, anim1Started, anim2Started,cropOpened;
    /**
     * When this is true on resume, both slots are cleared and the flag is reset, so the reset runs
     * once each time the flag is set.
     */
    public static boolean RETURN_INTENT_FROM_EDITOR = false;
    public static int DIALOG_RESPONSE = 0;
    /**
     * Display size in pixels, filled by getMetrics in onCreate and used to bound the decoded crop
     * source.
     */
    public static int screenWidth, screenHeight;
    /**
     * True when both storage permissions are held, or when the platform is older than M; every
     * gallery and camera button checks it first.
     */
    private boolean appIsUsable;
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code for the storage permission request, compared in onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST = 0;
    /**
     * Records which button asked for permission, by the request code of the gallery or camera
     * action it opens, so that action can resume once permission is granted.
     */
    private int MODE_SELECTED = 0;

    /**
     * Asks for both storage permissions. When the system says a rationale should be shown, an
     * explanation dialog appears first and the request is made only after its Ok button is
     * pressed.
     */
    private void requestPermissions()
    {
        // Must call ActivityCompat.shouldShowRequestPermissionRationale to allow user to give another chance for permission
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_have_to));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else
        {
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    /**
     * Handles the answer to the storage request. Only a two-entry result is acted on, so an empty
     * result from an interrupted request leaves appIsUsable as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) // if request code is same as ours
        {
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) // is permission is denied
            {
                // Any denial marks the app unusable. If neither permission would now show a
                // rationale, further requests will not prompt, so a dialog offers the app's system
                // settings page instead.
                appIsUsable = false;
                // User checked auto go back and denied full control.Redirect user to app permisson in system setting
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permissions[1]))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permission_have_to));
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Opens this app's details screen in system settings through a
                            // package: URI, in a new task kept out of history and recents.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } // end if permission is denied
            else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) // permission granted, continue with the selected action
            {
                // Reached with two results only when neither was denied. The action whose button
                // triggered the request, as recorded in MODE_SELECTED, starts now; if
                // MODE_SELECTED is still 0, nothing starts.
                Log.v("PERMISSION_TEST","wams instantiate 1");
                appIsUsable = true;
                if (MODE_SELECTED == PICK_FROM_FILE_1)
                    openGallery1();
                else if (MODE_SELECTED == PICK_FROM_FILE_2)
                    openGallery2();
                else if (MODE_SELECTED == PICK_FROM_CAMERA_1)
                    openCamera1();
                else if (MODE_SELECTED == PICK_FROM_CAMERA_2)
                    openCamera2();
            }
        }
    }// end RequsestPermissionResult

    /**
     * Reads the screen size, decides appIsUsable from the current permission state, asks
     * ThaliaAdManager for the banner with this activity as listener, and then binds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getMetrics();
        // Before M, storage permissions are granted at install, so the app is usable at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // Runtime permissions from Marshmallow
        {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                appIsUsable = true;
            else
                appIsUsable = false;
        } else
        {
            appIsUsable = true;
        }

        // The banner is requested before initialize looks up BannerHolder. The null check on
        // BannerHolder in bannerLoaded covers a callback that arrives before that lookup.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);
        initialize();
    }

    /**
     * Uses the system-wide display metrics, not the activity window's, to fill the static
     * screenWidth and screenHeight.
     */
    private void getMetrics()
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Binds every view and hides the crop overlay and Next. Both choice panels start fully
     * transparent, so their first fade-in starts from zero alpha.
     */
    public void initialize()
    {
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropRotateLeft = (ImageView) findViewById(R.id.rotate_left);
        cropRotateLeft.setOnClickListener(this);
        cropRotateRight = (ImageView) findViewById(R.id.rotate_right);
        cropRotateRight.setOnClickListener(this);
        cropHolder = (RelativeLayout) findViewById(R.id.crop_holder);
        cropHolder.setVisibility(View.GONE);
        cropButton = (ImageView) findViewById(R.id.crop_button);
        cropButton.setOnClickListener(this);
        picture1added = false;
        picture2added = false;
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        backButton = (ImageView) findViewById(R.id.image_picker_back);
        backButton.setOnClickListener(this);

        nextButton = (ImageView) findViewById(R.id.image_picker_next);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.INVISIBLE);

        picture1added = false;
        picture2added = false;

        // The theme-aware getDrawable overload exists from Lollipop on; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            addImageDrawable = getResources().getDrawable(R.drawable.btn_add_image, getTheme());
            replaceImageDrawable = getResources().getDrawable(R.drawable.btn_replace, getTheme());
        } else
        {
            addImageDrawable = getResources().getDrawable(R.drawable.btn_add_image);
            replaceImageDrawable = getResources().getDrawable(R.drawable.btn_replace);
        }


        addPicture1 = (ImageView) findViewById(R.id.add_image_1);
        addPicture1.setOnClickListener(this);


        addPicture2 = (ImageView) findViewById(R.id.add_image_2);
        addPicture2.setOnClickListener(this);

        picturePreview1 = (ImageView) findViewById(R.id.image_1_preview);
        picturePreview2 = (ImageView) findViewById(R.id.image_2_preview);

        imageMode1 = (LinearLayout) findViewById(R.id.image_1_mode);
        imageMode1.setAlpha(0.f);
        imageMode2 = (LinearLayout) findViewById(R.id.image_2_mode);
        imageMode2.setAlpha(0.f);

        cameraBtn1 = (ImageView) findViewById(R.id.camera_btn_1);
        cameraBtn1.setOnClickListener(this);
        cameraBtn2 = (ImageView) findViewById(R.id.camera_btn_2);
        cameraBtn2.setOnClickListener(this);
        galleryBtn1 = (ImageView) findViewById(R.id.gallery_btn_1);
        galleryBtn1.setOnClickListener(this);
        galleryBtn2 = (ImageView) findViewById(R.id.gallery_btn_2);
        galleryBtn2.setOnClickListener(this);

        findViewById(R.id.rotate_right).setOnClickListener(this);
        findViewById(R.id.rotate_left).setOnClickListener(this);
        findViewById(R.id.crop_button).setOnClickListener(this);
    }

    ImageView addPicture1;
    ImageView addPicture2;
    ImageView galleryBtn1, galleryBtn2, cameraBtn1, cameraBtn2, cropButton, cropRotateLeft, cropRotateRight;
    LinearLayout imageMode1;
    LinearLayout imageMode2;
    ImageView backButton;
    ImageView nextButton;
    ImageView picturePreview1;
    ImageView picturePreview2;
    CropImageView cropImageView;
    RelativeLayout cropHolder;

    /**
     * Returns both slots to their empty state. The add buttons become visible and opaque, the
     * panels are hidden, and the previews show the placeholder. Saved paths and bitmaps are
     * cleared, Next is hidden, and all picker, animation and crop flags become false.
     */
    public void resetViews()
    {
        addPicture1.setImageDrawable(addImageDrawable);
        addPicture2.setImageDrawable(addImageDrawable);

        imageMode1.setAlpha(0.f);
        imageMode1.setVisibility(View.GONE);
        imageMode2.setAlpha(0.f);
        imageMode2.setVisibility(View.GONE);

        picturePreview1.setImageResource(R.drawable.bg_image);
        picturePreview2.setImageResource(R.drawable.bg_image);

        addPicture1.setVisibility(View.VISIBLE);
        addPicture1.setAlpha(1.f);
        addPicture2.setVisibility(View.VISIBLE);
        addPicture2.setAlpha(1.f);

        picture1added = false;
        picture2added = false;
        nextButton.setVisibility(View.INVISIBLE);
        imageOnePath = "";
        imageTwoPath = "";
        imageOne = null;
        imageTwo = null;

        picker2Opened = false;
        picker1Opened = false;
        cropOpened = false;
        anim2Started = false;
        anim1Started = false;
    }

    //region Override Lifecycle

    @Override
    public void onResume()
    {
        // Resumes the banner, and clears both slots if RETURN_INTENT_FROM_EDITOR is set.
        if (Banner != null)
            Banner.resume();
        if (RETURN_INTENT_FROM_EDITOR)
        {
            resetViews();
            Log.v("RETURN_TEST", "true");
            RETURN_INTENT_FROM_EDITOR = false;
        } else
        {
            Log.v("RETURN_TEST", "false");
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Banner pause and destroy follow the activity lifecycle, and each checks for a null
        // banner.
        if (Banner != null)
            Banner.pause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (Banner != null)
            Banner.destroy();
        super.onDestroy();
    }

    //endregion

    public void showExitDialog()
    {
        // While the crop overlay is showing, back only closes it, and Back works again.
        if (cropHolder.getVisibility()==View.VISIBLE)
        {
            cropHolder.setVisibility(View.GONE);
            cropOpened = false;
        } else
        {
            // Outside cropping, an interstitial is tried with the Back code. If none is shown, the
            // activity ends now; otherwise interstitialClosed ends it when the ad is dismissed.
            if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
                finish();
        }
    }


    /**
     * Each of these four records the target slot before launching. The launch helpers, and later
     * the crop button, read IMAGE_POSITION to pick the request code and the destination slot.
     */
    private void openGallery1()
    {
        IMAGE_POSITION = POSITION_1;
        openGalleryIntent();
    }

    private void openGallery2()
    {
        IMAGE_POSITION = POSITION_2;
        openGalleryIntent();
    }

    private void openCamera1()
    {
        IMAGE_POSITION = POSITION_1;
        openCameraIntent();
    }

    private void openCamera2()
    {
        IMAGE_POSITION = POSITION_2;
        openCameraIntent();
    }

    /**
     * Dispatches every clickable view by its id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_picker_back:
                showExitDialog();
                break;
            case R.id.image_picker_next:
                startEditorActivityIntent();
                break;
            case R.id.add_image_1:
                // Taps are ignored while either panel is still fading in. Opening one panel closes
                // the other, so at most one slot's choices are shown.
                if (!anim1Started && !anim2Started)
                {
                    openPicker1();
                    closePicker2();
                }
                break;
            case R.id.add_image_2:
                if (!anim1Started && !anim2Started)
                {
                    openPicker2();
                    closePicker1();
                }
                break;
            case R.id.gallery_btn_1:
                // Without permission, the wanted action is remembered and permissions are
                // requested; onRequestPermissionsResult starts the action on a grant.
                if (appIsUsable)
                    openGallery1();
                else
                {
                    MODE_SELECTED = PICK_FROM_FILE_1;
                    requestPermissions();
                }
                break;
            case R.id.rotate_left:
                cropImageView.rotateImage(-90);
                break;
            case R.id.rotate_right:
                cropImageView.rotateImage(90);
                break;
            case R.id.crop_button:
                // Takes the cropped bitmap and stores it in the slot recorded in IMAGE_POSITION:
                // its preview, its replace-button icon, its filled flag and its saved path.
                Bitmap bitmap = cropImageView.getCroppedImage();
                if (IMAGE_POSITION == POSITION_1)
                {
                    addPicture1.setImageDrawable(replaceImageDrawable);
                    picturePreview1.setImageBitmap(bitmap);
                    picture1added = true;

                    try
                    {
                        imageOnePath = Helper.saveBitmapToInternalMemory(getApplicationContext(), bitmap, POSITION_1);
                    } catch (Exception e)
                    {
                        finish();
                    }
                } else if (IMAGE_POSITION == POSITION_2)
                {
                    addPicture2.setImageDrawable(replaceImageDrawable);
                    picturePreview2.setImageBitmap(bitmap);
                    picture2added = true;

                    try
                    {
                        imageTwoPath = Helper.saveBitmapToInternalMemory(getApplicationContext(), bitmap, POSITION_2);
                    } catch (Exception e)
                    {
                        finish();
                    }
                }
                // Afterwards the overlay is hidden, both panels fade back to their add buttons,
                // and Next appears if both slots are now filled.
                cropHolder.setVisibility(View.GONE);
                closePicker1();
                closePicker2();
                activateNextButton();
                cropOpened = false;
                break;
            case R.id.gallery_btn_2:
                if (appIsUsable)
                    openGallery2();
                else
                {
                    MODE_SELECTED = PICK_FROM_FILE_2;
                    requestPermissions();
                }
                break;
            case R.id.camera_btn_1:
                if (appIsUsable)
                    openCamera1();
                else
                {
                    MODE_SELECTED = PICK_FROM_CAMERA_1;
                    requestPermissions();
                }
                break;
            case R.id.camera_btn_2:
                if (appIsUsable)
                    openCamera2();
                else
                {
                    MODE_SELECTED = PICK_FROM_CAMERA_2;
                    requestPermissions();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fades the slot's add button out, then sets it GONE, and fades its choice panel in.
     * anim1Started stays true until the panel fade ends or is cancelled, which is what makes
     * onClick ignore slot taps meanwhile.
     */
    public void openPicker1()
    {
        picker1Opened = true;
        anim1Started = true;
        addPicture1.animate().alpha(0.f).setListener(new AnimatorListenerAdapter() {
            // On cancel the end state is applied directly, so an interrupted fade still leaves the
            // button hidden.
            @Override
            public void onAnimationCancel(Animator animation) {
                addPicture1.setAlpha(0.f);
                addPicture1.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                addPicture1.setVisibility(View.GONE);
            }
        });

        // The panel must be visible before its alpha animation starts, because it may be GONE from
        // resetViews or closePicker1.
        imageMode1.setVisibility(View.VISIBLE);
        imageMode1.animate().alpha(1.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                imageMode1.setVisibility(View.VISIBLE);
                imageMode1.setAlpha(1.f);
                anim1Started = false;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim1Started = false;
            }
        });
    }

    /**
     * The reverse of openPicker1: fades the panel out to GONE and the add button back in. It does
     * not touch anim1Started.
     */
    public void closePicker1()
    {
        picker1Opened = false;
        imageMode1.animate().alpha(0.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                imageMode1.setAlpha(0.f);
                imageMode1.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                imageMode1.setVisibility(View.GONE);
            }
        });

        // The button is made visible first, because openPicker1 left it GONE.
        addPicture1.setVisibility(View.VISIBLE);
        addPicture1.animate().alpha(1.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                addPicture1.setVisibility(View.VISIBLE);
               addPicture1.setAlpha(1.f);
            }
        });
    }

    /**
     * Same sequence as openPicker1 for the second slot, with anim2Started as the tap guard.
     */
    public void openPicker2()
    {
        picker2Opened = true;
        anim2Started = true;
        addPicture2.animate().alpha(0.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                addPicture2.setAlpha(0.f);
                addPicture2.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                addPicture2.setVisibility(View.GONE);
            }
        });

        imageMode2.setVisibility(View.VISIBLE);
        imageMode2.animate().alpha(1.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                imageMode2.setVisibility(View.VISIBLE);
                imageMode2.setAlpha(1.f);
                anim2Started = false;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                anim2Started = false;
            }
        });
    }

    /**
     * Same as closePicker1 for the second slot.
     */
    public void closePicker2()
    {
        picker2Opened = false;
        imageMode2.animate().alpha(0.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                imageMode2.setAlpha(0.f);
                imageMode2.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                imageMode2.setVisibility(View.GONE);
            }
        });

        addPicture2.setVisibility(View.VISIBLE);
        addPicture2.animate().alpha(1.f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                addPicture2.setVisibility(View.VISIBLE);
                addPicture2.setAlpha(1.f);
            }
        });
    }

    /**
     * Handles the results of the external pickers. Any result other than RESULT_OK, such as a
     * cancel, is ignored, and the slot stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PICK_FROM_CAMERA_1:{
                    // The camera wrote to the file whose URI and path openCameraIntent stored, so
                    // the crop step reads those. The argument 1 is the fromCamera value doCrop1
                    // passes to Helper; gallery picks pass 0.
                    doCrop1(1);
                    break;
                }
                case PICK_FROM_CAMERA_2:{
                    doCrop2(1);
                    break;
                }
                case CROP_FROM_CAMERA_1: {
                    // Decodes the image saved at imageOnePath and scales it, without filtering, to
                    // a square of SplashActivity.CROPPED_DIMENSION on each side.
                    imageOne = BitmapFactory.decodeFile(imageOnePath);
                    imageOne = Bitmap.createScaledBitmap(imageOne, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
                    picturePreview1.setImageBitmap(imageOne);
                    picturePreview1.setVisibility(View.VISIBLE);
                    closePicker1();
                    picture1added = true;
                    // Drops the temporary camera file if one is held; any exception from the
                    // delete is swallowed.
                    if (tempCameraFile1 != null) {
                        try {
                            tempCameraFile1.delete();
                        } catch (Exception ex) {

                        }
                        tempCameraFile1 = null;
                    }
                    activateNextButton();
                    break;
                }
                case CROP_FROM_CAMERA_2: {
                    imageTwo = BitmapFactory.decodeFile(imageTwoPath);
                    imageTwo = Bitmap.createScaledBitmap(imageTwo, SplashActivity.CROPPED_DIMENSION, SplashActivity.CROPPED_DIMENSION, false);
                    picturePreview2.setImageBitmap(imageTwo);
                    picturePreview2.setVisibility(View.VISIBLE);
                    closePicker2();
                    addPicture2.setImageDrawable(replaceImageDrawable);
                    picture2added = true;

                    if (tempCameraFile2 != null) {
                        try {
                            tempCameraFile2.delete();
                        } catch (Exception ex) {

                        }
                        tempCameraFile2 = null;
                    }
                    activateNextButton();
                    break;
                }
                case PICK_FROM_FILE_1: {
                    // Both the returned URI and the path from Helper.getPath are kept, because
                    // doCrop1 passes both to Helper.
                    mImageCaptureUri1 = data.getData();
                    mImageCapturePath1 = Helper.getPath(this, mImageCaptureUri1);
                    doCrop1(0);
                    break;
                }
                case PICK_FROM_FILE_2: {
                    mImageCaptureUri2 = data.getData();
                    mImageCapturePath2 = Helper.getPath(this, mImageCaptureUri2);
                    doCrop2(0);
                    break;
                }
                default:
                    break;
            }
       }
    }

    /**
     * Opens the system image picker on external media. The request code is chosen from
     * IMAGE_POSITION, so the result reaches the right slot.
     */
    public void openGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        if (IMAGE_POSITION == POSITION_1) {
            startActivityForResult(intent, PICK_FROM_FILE_1);
        } else {
            startActivityForResult(intent, PICK_FROM_FILE_2);
        }
    }

    /**
     * Creates the slot's capture file and stores its URI and absolute path for the crop step. The
     * URI is passed as EXTRA_OUTPUT, so the camera app writes the full image there.
     */
    public void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (IMAGE_POSITION == POSITION_1){
            final File file = createCameraFile(this,IMAGE_POSITION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageCaptureUri1 = FileProvider.getUriForFile(this, getString(R.string.app_id_string), file);
            } else {
                mImageCaptureUri1 = Uri.fromFile(file);
            }
            mImageCapturePath1 = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri1);
            startActivityForResult(intent, PICK_FROM_CAMERA_1);
        } else {
            final File file = createCameraFile(this,IMAGE_POSITION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageCaptureUri2 = FileProvider.getUriForFile(this, getString(R.string.app_id_string), file);
            } else {
                mImageCaptureUri2 = Uri.fromFile(file);
            }
            mImageCapturePath2 = file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri2);
            startActivityForResult(intent, PICK_FROM_CAMERA_2);
        }
    }

    /**
     * Returns camera_photo_<position>.jpg in an images folder under the app's external files
     * directory, creating the folder when it is missing. For example, position 2 gives
     * camera_photo_2.jpg, so each slot always uses the same file name.
     */
    public static File createCameraFile(final Context context, final int position) {
        final File dirForImages = new File(context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + File.separator + "images");
        if (!dirForImages.exists()) {
            dirForImages.mkdirs();
        }

            String fileName = "camera_photo_" + position + ".jpg";
        return new File(dirForImages, fileName);
    }


    /**
     * Decodes the slot's source bounded to 80% of the screen in each direction; for example, 1080
     * x 1920 gives 864 x 1536. The result is shown in the crop overlay, locked to a 1:1 ratio. An
     * IOException leaves the overlay hidden and shows a short error toast.
     */
    private void doCrop1(int fromCamera) {
        try {
            Bitmap cropBitmap = Helper.decodeSampledBitmap(this,mImageCaptureUri1,mImageCapturePath1,(int) Math.floor(screenWidth*0.8f),(int)Math.floor(screenHeight*0.8f),fromCamera);
            cropImageView.setAspectRatio(1,1);
            cropImageView.setImageBitmap(cropBitmap);
            cropHolder.setVisibility(View.VISIBLE);
            cropOpened = true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"An error has occured, please try again.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as doCrop1, using the second slot's URI and path.
     */
    private void doCrop2(int fromCamera) {
        try {
            Bitmap cropBitmap = Helper.decodeSampledBitmap(this,mImageCaptureUri2,mImageCapturePath2,(int) Math.floor(screenWidth*0.8f),(int)Math.floor(screenHeight*0.8f),fromCamera);
            cropImageView.setAspectRatio(1,1);
            cropImageView.setImageBitmap(cropBitmap);
            cropHolder.setVisibility(View.VISIBLE);
            cropOpened = true;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"An error has occured, please try again.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only ever reveals Next, once both slots are filled; resetViews is what hides it again.
     */
    public void activateNextButton()
    {
        if (picture1added && picture2added)
            nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the editor with both saved paths as the extras image_path_1 and image_path_2.
     */
    public void startEditorActivityIntent()
    {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("image_path_1",imageOnePath);
        intent.putExtra("image_path_2",imageTwoPath);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While cropping, system back does nothing. Otherwise an open choice panel is closed
        // first, slot 1 before slot 2, and the exit path runs only when no panel is open.
        if (!cropOpened) {
            if (picker1Opened)
                closePicker1();
            else if (picker2Opened)
                closePicker2();
            else
                showExitDialog();
        }
    }

    @Override
    public void interstitialClosed(int requestCode)
    {
        // Finishes only for the interstitial shown with the Back code from showExitDialog; other
        // codes are ignored.
        if(requestCode==getResources().getInteger(R.integer.Back))
            finish();
    }

    @Override
    public void bannerLoaded(boolean success)
    {
        // Places the banner only on a successful load with both the banner and its holder present.
        // Clearing the holder first lets a repeated load callback add the same view again without
        // it already having a parent.
        if (success&&Banner!=null&&BannerHolder!=null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

}
