/*
 * Tests the share screen under Robolectric by tapping its views and reading what it starts or
 * shows. Before each test the launcher runs with the ad settings reset, an 8x8 PNG is written into
 * the editor folder, and Glob.shareuri points at it, so Share_Activity always opens on that file.
 * Started screens are read back from the shadow activity's queue of started intents, and dialogs
 * and toasts from ShadowDialog and ShadowToast. The splashscreen statics outlive each test, so
 * tests that change ads, adtype, increment or the interstitials rely on the next @Before to
 * restore them.
 */
package com.mironix.junglephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mironix.junglephotoeditor.Activity.MyCreation;
import com.mironix.junglephotoeditor.Activity.Share_Activity;
import com.mironix.junglephotoeditor.Sabfile.Glob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Expected EXTRA_TEXT for the direct share buttons; the chooser test expects its own wording
     * instead.
     */
    private final String text = "Photo Editor Created By : " + Glob.app_link;

    @Before
    public void launchThenSaveAnImage() throws Exception {
        // FileProvider and Glide keep state for the whole run, while each test has its own storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Drops the Glide singleton so the next load builds a new one.
        Glide.tearDown();
        // counter is never written by these tests, so only these three flags need resetting.
        splashscreen.ads = true;
        splashscreen.adtype = "facebook";
        splashscreen.increment = 1;
        // Running the launcher reloads both interstitials, replacing any that an earlier test
        // swapped in; its MyCreation intent is then cleared so click() sees only the share
        // screen's own intents.
        Robolectric.setupActivity(splashscreen.class);
        shadowOf(app).clearNextStartedActivities();
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Editor/photo.png");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Share_Activity takes the image to preview and share from this static.
        Glob.shareuri = saved.getPath();
    }

    private static Share_Activity open() {
        return Robolectric.setupActivity(Share_Activity.class);
    }

    /**
     * Performs the tap, then takes the next intent the activity started, or null if it started
     * none; taking it also keeps it from being read by a later check.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertHome(Intent intent) {
        assertEquals(MyCreation.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * A null packageName asserts that no explicit target package is set.
     */
    private static void assertSent(Intent sent, String packageName, String type, String text) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        assertEquals(type, sent.getType());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The FileProvider URI for the saved file; the space in the folder name is encoded as %20.
        assertEquals(Uri.parse("content://com.mironix.junglephotoeditor.provider/external/Photo%20Editor/photo.png"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void launcherLoadsBothAdsAndOpensMyCreation() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(splashscreen.class.getName(), launch.getComponent().getClassName());
        splashscreen launcher = Robolectric.buildActivity(splashscreen.class, launch).setup().get();
        // Both report loaded straight after setup because each loadAd call marks its ad loaded at
        // once.
        assertTrue(splashscreen.interstitialAd.isAdLoaded() && splashscreen.interstitialAd1.isLoaded());
        assertHome(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void opensOnTheSavedImage() throws InterruptedException {
        // Only create() runs, so the preview has not been laid out and Glide has not replaced the
        // placeholder yet.
        ActivityController<Share_Activity> controller = Robolectric.buildActivity(Share_Activity.class).create();
        Share_Activity share = controller.get();
        ImageView preview = share.findViewById(R.id.finalimg);
        // getDrawable returns a new Drawable each call, so drawables are compared through their
        // shared ConstantState.
        Drawable.ConstantState icon = share.getDrawable(R.drawable.icon).getConstantState();
        assertSame(icon, preview.getDrawable().getConstantState());
        assertEquals(Glob.shareuri, ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
        // A nonzero repeat count, including the infinite value of -1, means the home icon's
        // animation repeats.
        assertTrue(share.findViewById(R.id.Iv_home).getAnimation().getRepeatCount() != 0);
        assertNull(ShadowDialog.getLatestDialog());
        // Glide decodes the image on its own threads once the preview is laid out.
        controller.start().resume().visible();
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper so the result Glide
        // posts there gets delivered.
        for (int i = 0; i < 100 && preview.getDrawable().getConstantState() == icon; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(icon, preview.getDrawable().getConstantState());
    }

    @Test
    public void offlineAlertTriesAgainUntilOnline() {
        NetworkInfo mobile = app.getSystemService(ConnectivityManager.class).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Robolectric's default connectivity has the mobile network active, so disconnecting it
        // makes the device offline.
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Share_Activity share = open();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals("Alert", ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals("Please Check Your Internet Connection",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Tapping the neutral button while still offline replaces the first alert with a new one.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != alert && again.isShowing() && !alert.isShowing());
        assertEquals("Try Again", again.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.CONNECTED);
        // Once online, the same tap only dismisses the alert and no new dialog appears.
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
        // Sharing works once the alert is gone.
        assertSent(click(share, R.id.iv_whatsapp), "com.whatsapp", "image/*", text);
    }

    @Test
    public void previewTapOpensTheImageFullScreen() {
        open().findViewById(R.id.finalimg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking with the flag checks the fullscreen bit regardless of other window flags.
        assertEquals(fullscreen, dialog.getWindow().getAttributes().flags & fullscreen);
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
    }

    @Test
    public void sharesTextAndStreamToWhatsAppFacebookAndSnapchat() {
        Share_Activity share = open();
        assertSent(click(share, R.id.iv_whatsapp), "com.whatsapp", "image/*", text);
        assertSent(click(share, R.id.iv_facebook), "com.facebook.katana", "image/*", text);
        assertSent(click(share, R.id.iv_tiwetter), "com.snapchat.android", "image/*", text);
    }

    @Test
    public void sharesStreamOnlyToHikeAndInstagram() {
        Share_Activity share = open();
        // These two buttons send the stream as image/jpeg with no text extra.
        assertSent(click(share, R.id.iv_Hike), "com.bsb.hike", "image/jpeg", null);
        assertSent(click(share, R.id.iv_instragram), "com.instagram.android", "image/jpeg", null);
    }

    @Test
    public void missingAppShowsAToast() {
        Share_Activity share = open();
        // With activity checking on, startActivity fails when nothing resolves the intent, and no
        // target package is installed here.
        shadowOf(app).checkActivities(true);
        int[] ids = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_tiwetter, R.id.iv_Hike, R.id.iv_instragram};
        String[] names = {"WhatsApp", "Facebook", "Snapchat", "Hike", "Instagram"};
        for (int i = 0; i < ids.length; i++) {
            // A failed share starts nothing, so click() returns null and a toast is shown instead.
            assertNull(click(share, ids[i]));
            assertEquals(names[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void moreSharesThroughAChooser() {
        Intent chooser = click(open(), R.id.iv_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The intent wrapped by the chooser carries no package, so the user picks the target.
        assertSent(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, "image/*",
                "Photo Editor Create By : " + Glob.app_link);
    }

    @Test
    public void backClosesTheScreen() {
        Share_Activity share = open();
        // Back starts no screen; it only finishes this one.
        assertNull(click(share, R.id.Iv_back_save));
        assertTrue(share.isFinishing());
    }

    @Test
    public void homeWithAdsOffOpensMyCreationInAFreshTask() {
        splashscreen.ads = false;
        Share_Activity share = open();
        Intent home = click(share, R.id.Iv_home);
        assertHome(home);
        // Exact equality also proves that no other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(share.isFinishing());
    }

    @Test
    public void everyCounterthHomeTapShowsTheInterstitialOfAdtype() {
        final List<String> shown = new ArrayList<>();
        // Subclasses record which network's show() ran, so the test can count each ad shown.
        splashscreen.interstitialAd = new com.facebook.ads.InterstitialAd(app, "") {
            @Override
            public void show() {
                shown.add("facebook");
            }
        };
        splashscreen.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(app) {
            @Override
            public void show() {
                shown.add("admob");
            }
        };
        // Both are loaded beforehand, so a due tap shows the ad at once.
        splashscreen.interstitialAd.loadAd();
        splashscreen.interstitialAd1.loadAd(null);
        for (String adtype : new String[] {"facebook", "admob"}) {
            splashscreen.adtype = adtype;
            // Trace with counter 3: increment starts at 1; tap 1 leaves 2 and finishes, tap 2
            // leaves 3 and finishes, and tap 3 is due, shows the ad, resets increment to 1 and
            // leaves the screen open. Each adtype therefore shows once.
            for (int tap = 1; tap <= 3; tap++) {
                Share_Activity share = open();
                assertHome(click(share, R.id.Iv_home));
                assertEquals(tap < 3, share.isFinishing());
                assertEquals(tap < 3 ? tap + 1 : 1, splashscreen.increment);
            }
        }
        assertEquals(List.of("facebook", "admob"), shown);
    }

    @Test
    public void dueHomeTapRetriesEvery500msUntilTheAdLoadsOrFor5s() {
        // Sets increment so the very first tap is due.
        splashscreen.increment = splashscreen.counter;
        // A new ad that has not loaded, so the due tap must wait for it.
        splashscreen.interstitialAd = new com.facebook.ads.InterstitialAd(app, "");
        Share_Activity share = open();
        // The tap starts nothing at once and shows a wait dialog.
        assertNull(click(share, R.id.Iv_home));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The poll at 500 ms still finds the ad unloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(share).getNextStartedActivity());
        splashscreen.interstitialAd.loadAd();
        // The ad loads after that poll, so nothing starts until the next poll at 1000 ms, which is
        // 499 plus 1 ms further on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(share).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertHome(shadowOf(share).getNextStartedActivity());
        assertFalse(wait.isShowing());
        assertEquals(1, splashscreen.increment);

        // An ad that never loads is given up, and stays due for the next tap.
        splashscreen.interstitialAd = new com.facebook.ads.InterstitialAd(app, "");
        // Both networks get ads that never load, so each adtype runs into the time limit.
        splashscreen.interstitialAd1 = new com.google.android.gms.ads.InterstitialAd(app);
        for (String adtype : new String[] {"facebook", "admob"}) {
            splashscreen.adtype = adtype;
            splashscreen.increment = splashscreen.counter;
            share = open();
            click(share, R.id.Iv_home);
            // Ten polls of 500 ms each make 5 s, after which the screen gives up waiting.
            for (int poll = 0; poll < 10; poll++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertHome(shadowOf(share).getNextStartedActivity());
            assertTrue(share.isFinishing());
            // No ad was shown, so increment stays at counter and the next tap is due again.
            assertEquals(splashscreen.counter, splashscreen.increment);
        }
    }
}
