/*
 * Robolectric tests that start SplashActivity from the app's launcher intent and check its screens
 * by stepping the main looper's clock. Each test gets a fresh controller and activity from the
 * @Before method, and idle advances virtual time so the activity's countdown and posted ad loads
 * run. Most tests idle eight seconds first so the loading overlay is gone.
 */
package com.garreza.photo.blender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.photo.blender.promotion.PromoWall;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    /**
     * Takes the package's launch intent, not a bare one, so each test also proves SplashActivity
     * is the launcher entry; setup() takes it through create, start and resume.
     */
    @Before
    public void startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        activity = controller.get();
    }

    /**
     * Moves the main looper's clock forward and runs everything that falls due, so timers and
     * posted work run without real waiting.
     */
    private void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void loadingOverlayLiftsAfterSevenSecondsOfCountdownAcrossLeavingAndComingBack() {
        View overlay = activity.findViewById(R.id.loading_holder);
        // Three resumed seconds, ten paused ones that must not count, then three more: six seconds
        // of countdown, so the overlay is still up.
        idle(3);
        controller.pause();
        idle(10);
        controller.resume();
        idle(3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Two more seconds make eight counted, so the overlay and the spinner are both gone.
        idle(2);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
    }

    @Test
    public void startButtonOpensThePicker() {
        // Eight seconds gets past the loading countdown from the first test before any button is
        // pressed.
        idle(8);
        click(R.id.start_button);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsFourPagesInOrderWithCloseOnlyOnTheLast() {
        idle(8);
        click(R.id.tutorial_button);
        View tutorial = activity.findViewById(R.id.tutorial_layout_holder);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        ViewPager pager = activity.findViewById(R.id.tut_pager);
        int[] pages = {R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4};
        assertEquals(pages.length, pager.getAdapter().getCount());
        View page = null;
        for (int i = 0; i < pages.length; i++) {
            // instantiateItem builds each page straight from the adapter, so all four are checked
            // without swiping; the last one stays in page for the close click.
            page = (View) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pages[i], shadowOf(((ImageView) page.findViewById(R.id.tut_image)).getDrawable()).getCreatedFromResId());
            // Close is visible on index 3 alone: true equals true only there, and false equals
            // false on the rest.
            assertEquals(i == pages.length - 1, page.findViewById(R.id.tut_close).getVisibility() == View.VISIBLE);
        }
        pager.setCurrentItem(3);
        page.findViewById(R.id.tut_close).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        // Reopening must rewind the pager to page 0, though it was left on page 3.
        click(R.id.tutorial_button);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void moreAppsOpensThePromoWall() {
        idle(8);
        click(R.id.more_apps_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromoWall.class.getName(), intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(PromoWall.class, intent).setup().get().isFinishing());
    }

    @Test
    public void privacyPolicyOpensWithTappableLinks() {
        idle(8);
        click(R.id.privacy_policy_text);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // Both texts must carry a link movement method and exactly one URLSpan each, so the one
        // link in each can be tapped.
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = policy.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        }
    }

    @Test
    public void publishesThreeLauncherShortcuts() {
        // Keyed by id so the checks do not depend on the order the shortcut list comes in; three
        // entries also means no duplicate ids.
        Map<String, ShortcutInfo> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : activity.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(shortcut.getId(), shortcut);
        }
        assertEquals(3, shortcuts.size());
        assertEquals("Open Photo Blender", shortcuts.get("id0").getLongLabel().toString());
        assertEquals(SplashActivity.class.getName(), shortcuts.get("id0").getIntent().getComponent().getClassName());
        assertEquals(PromoWall.class.getName(), shortcuts.get("id1").getIntent().getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, shortcuts.get("id2").getIntent().getAction());
        assertEquals(activity.getString(R.string.link_to_channel), shortcuts.get("id2").getIntent().getDataString());
    }

    @Test
    public void nativeAdIsShownInItsHolder() {
        // One second, with no overlay wait: the AdLoader used here posts its ad to the main looper
        // at once.
        idle(1);
        ViewGroup holder = activity.findViewById(R.id.main_native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        // The ad view must be the holder's first child; any other view type fails with a
        // ClassCastException.
        NativeAppInstallAdView ad = (NativeAppInstallAdView) holder.getChildAt(0);
        assertFalse(((TextView) ad.findViewById(R.id.txtTittle)).getText().toString().isEmpty());
        assertFalse(((TextView) ad.findViewById(R.id.txtBody)).getText().toString().isEmpty());
        assertFalse(((Button) ad.findViewById(R.id.btnCTA)).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.imgMainImage).getVisibility());
    }

    @Test
    public void backClosesTheTutorialFirstThenLeavesThroughTheExitInterstitial() {
        idle(8);
        click(R.id.tutorial_button);
        // While the tutorial is open, the first back only hides it and leaves the activity
        // running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial_layout_holder).getVisibility());
        assertFalse(activity.isFinishing());
        // With the tutorial closed, the second back must finish the activity within the same call,
        // with no looper time advanced.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
