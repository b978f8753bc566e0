package com.garreza.photo.blender;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Reaches the picker as a user does: the launcher's splash, its countdown, then Start. */
final class AppFlow {

    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    static void idle() {
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }

    static Intent pickerFromSplash() throws ReflectiveOperationException {
        // FileProvider keeps each authority's folders for the whole process; every test has
        // folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        splash.findViewById(R.id.start_button).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }
}
