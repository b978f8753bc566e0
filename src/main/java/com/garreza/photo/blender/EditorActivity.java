/*
 * Shows two images, whose paths arrive in the launching intent, blended together, and lets the
 * user step through seven blend effects, lay a numbered frame over the result, and save or share
 * it. Startup checks storage permissions first, and only then does initialize load and size the
 * bitmaps, wire the buttons and frame list, and draw the first blend. Every effect change reruns
 * BlendImages on the two loaded bitmaps, while save and share capture the on-screen layout that
 * holds the blend and the frame. Leaving before a save goes through a confirmation and a
 * background deletion of the cropped inputs, and an interstitial ad may come before finishing.
 */
package com.garreza.photo.blender;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.garreza.photo.blender.adapters.ItemsAdapterRecycle;
import com.garreza.photo.blender.customComponents.CustomDialog;
import com.garreza.photo.blender.helpers.Helper;
import com.garreza.photo.blender.helpers.ThaliaAdManager;

import java.io.File;

/**
 * Acts as its own click listener, frame-list listener and ad callback target, so button taps, list
 * taps, interstitial closes and banner loads all arrive in methods of this class.
 */
public class EditorActivity extends Activity implements View.OnClickListener,ItemsAdapterRecycle.RecyclerViewClickListener, ThaliaAdManager.OnInterstitialClosed,ThaliaAdManager.BannerListenerInterface{

    ImageView backButton;
    ImageView saveButton;
    ImageView shareButton;

    ImageView fxButton;
    ImageView fxNextButton;
    ImageView fxPrevButton;
    /**
     * Index of the active blend effect, kept within 0 to 6 by the next and previous buttons, which
     * wrap around; BlendImages maps each value to one Porter-Duff mode.
     */
    int currentFx = 0;

    /**
     * Paths taken from the intent extras image_path_1 and image_path_2 and used only for decoding;
     * deletion after saving or leaving goes through MainActivity's static paths instead.
     */
    String imagePath1;
    String imagePath2;

    /**
     * Decoded inputs that every blend reads: imageOne sets the output size and imageTwo is painted
     * over it.
     */
    Bitmap imageOne;
    Bitmap imageTwo;

    ImageView imageViewForBlending;

    RecyclerView recyclerView;
    ItemsAdapterRecycle itemsAdapterRecycle;


    /**
     * Request code for the share chooser; onActivityResult matches it to show the save-share
     * interstitial once the chooser returns.
     */
    public static final int SHARE_REQUEST_CODE = 3000;
    /**
     * Both storage permissions are requested together under code 0, which is why the result
     * handler expects exactly two grant results.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST = 0;


    RelativeLayout imageHolder;
    ImageView frameHolder;
    /**
     * Screen width in pixels, set in onCreate; inputs narrower than this and every frame bitmap
     * are scaled to a square of this size. Being static, it holds the value from the most recent
     * onCreate.
     */
    public static int CROPPED_DIMENSION = 0;
    /**
     * Set only after a successful save; while true, going back skips the discard dialog and the
     * file deletion.
     */
    boolean imageSaved;

    /**
     * Static flag read when the exit dialog is dismissed; initialize resets it to 0, and only a
     * value of 1 at dismissal starts DeleteFiles and the way out.
     */
    public static int dialogCloseResponse;
    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // A denial asks again while a rationale is due; if neither permission still
                // allows one, the system will no longer prompt, so the dialog offers the app
                // settings screen instead.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]))) {
                        final AlertDialog.Builder alertPermissionDiaglog = new AlertDialog.Builder(this);
                        alertPermissionDiaglog.setTitle(getString(R.string.permission_have_to));
                        alertPermissionDiaglog.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.addCategory(Intent.CATEGORY_DEFAULT);
                                i.setData(Uri.parse("package:" + getPackageName()));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(i);
                            }
                        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = alertPermissionDiaglog.create();
                        alert.show();
                    } else {
                        requestPermissions();
                    }
                } else if ((grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    // Reached only when the first test fails, so with two results neither is
                    // denied and both are granted. An empty result array, as when the request is
                    // interrupted, matches neither branch and leaves the screen uninitialized.
                    initialize();
                }
                break;
        }
    }

    /**
     * While the system still wants a rationale for either storage permission, a non-cancelable
     * dialog sends the user back to SplashActivity with CLEAR_TOP instead of prompting. Otherwise
     * the system prompt asks for both permissions and answers in onRequestPermissionsResult.
     */
    private void requestPermissions() {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)||ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_have_to));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(EditorActivity.this, SplashActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }else{
                ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // System display metrics give the full screen width in pixels, which becomes the square
        // edge for scaled images.
        DisplayMetrics displayMetrics =Resources.getSystem().getDisplayMetrics();

        imagePath1 = getIntent().getStringExtra("image_path_1");
        imagePath2 = getIntent().getStringExtra("image_path_2");

        CROPPED_DIMENSION = displayMetrics.widthPixels;

        // From API 23 permissions are granted at run time, so initialize waits until write, camera
        // and read are all granted; older versions grant them at install and initialize at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else {
                requestPermissions();
            }
        } else {
            initialize();
        }

        // The banner is requested even when initialize is deferred; if it loads before initialize
        // has run, bannerLoaded finds no holder and does not attach it.
        Banner = ThaliaAdManager.getInstance().createBanner(this,this);
    }

    /**
     * Must run before any click or blend, since it finds every view, attaches the listeners and
     * loads both bitmaps that BlendImages reads.
     */
    public void initialize(){
        BannerHolder = (RelativeLayout)findViewById(R.id.BannerHolder);
        imageHolder = (RelativeLayout)findViewById(R.id.layout_for_image);

        frameHolder = (ImageView)findViewById(R.id.image_view_for_frame);

        recyclerView = (RecyclerView) findViewById(R.id.image_list_recycler);
        itemsAdapterRecycle = new ItemsAdapterRecycle(this,this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setAdapter(itemsAdapterRecycle);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fxButton = (ImageView)findViewById(R.id.fx_button);
        fxPrevButton = (ImageView)findViewById(R.id.fx_prev_button);
        fxPrevButton.setOnClickListener(this);
        fxNextButton = (ImageView)findViewById(R.id.fx_next_button);
        fxNextButton.setOnClickListener(this);

        backButton = (ImageView)findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        saveButton = (ImageView)findViewById(R.id.button_save);
        saveButton.setOnClickListener(this);

        shareButton = (ImageView)findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);

        imageViewForBlending = (ImageView)findViewById(R.id.image_view_for_blending);

        // A missing or undecodable file gives a null bitmap, so getWidth throws and the activity
        // finishes. An image narrower than the screen is stretched to a square: on a 1080-pixel
        // screen a 720x960 image becomes 1080x1080, while a 1200x900 image is kept as it is.
        try{
            imageOne = BitmapFactory.decodeFile(imagePath1);
            if(imageOne.getWidth() < CROPPED_DIMENSION){
                imageOne = Bitmap.createScaledBitmap(imageOne,CROPPED_DIMENSION,CROPPED_DIMENSION,false);
            }
            imageTwo = BitmapFactory.decodeFile(imagePath2);
            if(imageTwo.getWidth() < CROPPED_DIMENSION){
                imageTwo = Bitmap.createScaledBitmap(imageTwo,CROPPED_DIMENSION,CROPPED_DIMENSION,false);
            }
        }catch(Exception ex){
            finish();
        }

        // Each initialization starts with no exit answer and with effect 0, ADD.
        dialogCloseResponse = 0;
        currentFx = 0;

        BlendImages();
    }

    /**
     * A frame number of 0 or less clears the overlay. Otherwise number n loads the drawable named
     * frame plus n, so 3 loads frame3, and scales it to the screen-width square. Any failure on
     * the way, such as a name with no drawable, also clears the overlay.
     */
    public void setFrame(int frameNumber) {
        if (frameNumber > 0) {
            try {
                int resourceId;
                Bitmap currentBitmap;
                String frameName = "frame" + String.valueOf(frameNumber);
                resourceId = getResources().getIdentifier(frameName, "drawable", getPackageName());
                currentBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, CROPPED_DIMENSION, CROPPED_DIMENSION, false);
                frameHolder.setImageBitmap(currentBitmap);
            } catch (Exception ex) {
                frameHolder.setImageResource(0);
            }
        } else {
            frameHolder.setImageResource(0);

        }
    }

    /**
     * After a save, back leaves at once or through the back interstitial, whose close is handled
     * in interstitialClosed. Before a save it opens the same discard dialog as the on-screen back
     * button.
     */
    @Override
    public void onBackPressed() {
        if(imageSaved){
            MainActivity.RETURN_INTENT_FROM_EDITOR = true;
            if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)){
                finish();
            }
        }else{
            final CustomDialog exitDialog = new CustomDialog( this,1);
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(dialogCloseResponse == 1){
                        MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                        new DeleteFiles().execute();
                    }
                }
            });
            exitDialog.show();
        }
    }

    @Override
    public void onPause() {
        // The banner follows the activity's pause, resume and destroy; the null checks guard the
        // case where createBanner gave no banner.
        if(Banner != null) {
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Banner != null){
            Banner.resume();
        }
    }

    @Override
    public void onDestroy() {
        if(Banner != null){
            Banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_back:
                if(imageSaved){
                    MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                    if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this)){
                        finish();
                    }
                }else{
                    final CustomDialog exitDialog = new CustomDialog( this,1);
                    exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(dialogCloseResponse == 1){
                                MainActivity.RETURN_INTENT_FROM_EDITOR = true;
                                new DeleteFiles().execute();
                            }
                        }
                    });
                    exitDialog.show();
                }
                break;
            case R.id.button_save:
                saveImage();
                break;
            case R.id.button_share:
                // Each share overwrites saved_image.png in the app's external files folder before
                // the chooser opens; nothing is shared when that fails.
                String sharePath = saveBitmapAppFolder(getViewBitmap(imageHolder),this,"saved_image.png",false);
                if (sharePath != null) {
                    ShareImage("",sharePath);
                }
                break;
            // Next and previous step through the seven effects and wrap around, so next from 6
            // goes to 0 and previous from 0 goes to 6, then the blend is redrawn.
            case R.id.fx_next_button:
                try{
                    if(currentFx < 6){
                        currentFx++;
                    }else{
                        currentFx = 0;
                    }
                    BlendImages();
                }catch(Exception ex){
                    finish();
                }
                break;
            case R.id.fx_prev_button:
                try{
                    if(currentFx > 0){
                        currentFx--;
                    }else{
                        currentFx = 6;
                    }
                    BlendImages();
                }catch(Exception ex){
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the share chooser shows the save-share interstitial; closing it does not
        // finish the activity, since interstitialClosed only reacts to the back code.
        if(requestCode == SHARE_REQUEST_CODE){
            ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.SaveShare),this);
        }
    }

    /**
     * Saves under a folder named after the app inside the public pictures directory, or inside
     * DCIM below API 8.
     */
    public void saveImage(){
        File picDir = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
            picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        String photoPath = picDir.getAbsolutePath() + File.separator + getString(R.string.app_name);
        // A failed write keeps the inputs and the editor as they were.
        if (!Helper.SavePic(photoPath,imageHolder,this)) {
            return;
        }

        // Once the file is written, the cropped inputs are deleted and imageSaved lets back leave
        // without the discard dialog. The bitmaps already in memory keep the blend working.
        Toast.makeText(this,getString(R.string.messageSaved),Toast.LENGTH_SHORT).show();
        deleteCroppedImages();
        imageSaved = true;
        ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.SaveShare),this);
    }

    /**
     * Captures what the view currently draws, including the blend and frame layered in
     * imageHolder. It forces the drawing cache on, copies the result and restores the view's
     * caching settings, and it returns null when the cache cannot be built.
     */
    private Bitmap getViewBitmap(View v) {
        // Get the view screenshot
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built earlier used the old background color, so it is dropped to force a fresh
        // build.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // Create a copy of the bitmap instead of using cacheBitmap
        Bitmap screenshot = Bitmap.createBitmap(cacheBitmap);
        // The copy survives destroying the cache, which frees the cached bitmap.
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return screenshot;
    }

    /**
     * An empty packageName leaves the chooser open to any app. From API 24 the file goes out as a
     * FileProvider content URI under the authority in app_id_string, because file URIs in intents
     * are rejected there; older versions still send a file URI.
     */
    private void ShareImage(String packageName, String path){
        File fileDestination=new File(path);
        Intent shareIntent=new Intent();
        if (!packageName.equals("")) {
            shareIntent.setPackage(packageName);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(getMimeType(fileDestination.getPath()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.app_id_string), fileDestination));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileDestination));
        }
        EditorActivity.this.startActivityForResult(Intent.createChooser(shareIntent,"Share via:"),EditorActivity.SHARE_REQUEST_CODE);
    }

    /**
     * Looks up the type from the path's extension, so saved_image.png gives png and then
     * image/png. An extension the map does not know returns null.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns null when writing failed. On failure the bitmap is recycled whether or not recycle
     * is set.
     */
    public static String saveBitmapAppFolder(Bitmap bitmap, Context context, String fileName, boolean recycle) {
        // The file sits in the app-specific external files directory, in a subfolder named by the
        // data directory path passed as the type, so writing the same name again overwrites the
        // earlier file.
        File file = new File(context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + File.separator + fileName);
        try {
            Helper.writePng(bitmap, file);
        } catch (Exception e) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            Log.e("SAVE_IMAGE", e.getMessage(), e);
            return null;
        }
        // Only on success does recycle decide whether the caller's bitmap is freed; share passes
        // false.
        if (recycle) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the inputs through MainActivity's static paths rather than this activity's intent
     * paths. It is called after a save, and from DeleteFiles off the main thread.
     */
    public void deleteCroppedImages(){
        Helper.deleteImageFile(this,MainActivity.imageOnePath);
        Helper.deleteImageFile(this,MainActivity.imageTwoPath);
    }

    public void BlendImages(){
        try{
            // Works on a mutable copy, so imageOne stays unchanged and each effect starts from the
            // original instead of stacking on the last one.
            Bitmap imageToBlend = imageOne.copy(Bitmap.Config.ARGB_8888,true);

            Paint blendPaint = new Paint();
            // Maps currentFx 0 to 6 onto ADD, DARKEN, LIGHTEN, MULTIPLY, OVERLAY, SCREEN and
            // SRC_ATOP; any other value leaves no transfer mode set.
            switch(currentFx){
                case 0:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                    break;
                case 1:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                    break;
                case 2:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                    break;
                case 3:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    break;
                case 4:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    break;
                case 5:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    break;
                case 6:
                    blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    break;
            }
            // An alpha of 135 out of 255, about 53 percent, weakens the second image before the
            // mode combines it with the first.
            blendPaint.setAlpha(135);
            // The shader samples imageTwo from the top-left corner. CLAMP repeats its edge pixels
            // where it is smaller than imageOne, and any part beyond imageOne's size is cut off:
            // with a 1080x1080 first image and a 1080x1440 second, the bottom 360 rows of the
            // second never show.
            blendPaint.setShader(new BitmapShader(imageTwo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvasResult = new Canvas();
            canvasResult.setBitmap(imageToBlend);
            canvasResult.drawBitmap(imageOne, 0, 0, null);
            // The rectangle spans imageOne's full size, so the result keeps the first image's
            // dimensions whatever the size of the second.
            canvasResult.drawRect(0, 0, imageOne.getWidth(), imageOne.getHeight(), blendPaint);
            imageViewForBlending.setImageBitmap(imageToBlend);
            // Asks for a collection so the bitmap from the previous effect, no longer shown, can
            // be reclaimed.
            System.gc();
        }catch(Exception ex){
            // Any failure, such as a null input bitmap, reports an error and closes the editor.
            Toast.makeText(getApplicationContext(),"An error has occured, please try again.",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The tapped list position is used as the frame number, so position 0 removes the frame.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.v("ITEM_CLICK_TEST","clicked on " + position);
        setFrame(position);
    }

    /**
     * Only the back interstitial finishes the activity when it closes; closing the save-share one
     * returns the user to the editor.
     */
    @Override
    public void interstitialClosed(int actionCode) {
        if(actionCode == getResources().getInteger(R.integer.Back)) {
            finish();
        }
    }

    /**
     * Attaches the banner only once the holder exists; clearing the holder first keeps a repeated
     * load from adding the banner again.
     */
    @Override
    public void bannerLoaded(boolean success) {
        if(success) {
            if (Banner != null && BannerHolder != null){
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows an uncancelable progress dialog, deletes the cropped inputs on a background thread,
     * then leaves through the back interstitial or finishes directly when none is shown.
     */
    class DeleteFiles extends AsyncTask<Integer,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditorActivity.this);
            pDialog.setMessage("Going back...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
            if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),EditorActivity.this)){
                finish();
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            deleteCroppedImages();
            return null;
        }
    }

    /**
     * Progress dialog owned by DeleteFiles, dismissed and cleared when the task ends.
     */
    public ProgressDialog pDialog;
}
