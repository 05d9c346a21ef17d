/*
 * Drives AppActivity through Robolectric with the stub ads SDK and checks three things: the views
 * it adds to the content view, the keys it writes to the game_keys store, and the full-screen ads
 * it shows. Before each test, every non-final static of AppActivity is reset by reflection. Each
 * test then starts the activity with launch and idles the main looper so that the stubs' posted
 * loads answer. Private statics are read and written through field and setField. A full-screen ad
 * is found as the latest Robolectric dialog and closed by clicking its placeholder.
 */
package com.raldadex.indianweddingpart1;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Runs AppActivity as Android starts it, at density 2.0, with the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AppActivityTest {

    /**
     * Child indexes passed to adView; index 0 is the game view.
     */
    private static final int BANNER = 1;
    private static final int BOX = 2;

    /**
     * Set by launch or by a test itself; content and adView read the activity from it.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void resetStaticFields() throws Exception {
        // AppActivity's static fields outlive one test in the same sandbox.
        for (Field field : AppActivity.class.getDeclaredFields()) {
            // Final statics are skipped because Field.set on a static final field throws even
            // after setAccessible.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                Class<?> type = field.getType();
                // A boolean gets false and a long gets 0L, and every other type gets null, which
                // Field.set rejects for other primitive types such as int.
                setField(field.getName(), type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : null);
            }
        }
    }

    // The jobs.

    @Test
    public void launchAddsTheAdViewsAndStartsTheLoads() throws Exception {
        launch();
        assertSame(controller.get(), AppActivity.activity);
        // The default of true makes this fail if the key is missing, so launch must write it as
        // false.
        assertFalse(store().getBoolean("AppOpenLoaded", true));
        // Identity checks work because the stub's sizes are shared constants.
        assertSame(AdSize.BANNER, adView(BANNER).getAdSize());
        assertSame(AdSize.MEDIUM_RECTANGLE, adView(BOX).getAdSize());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity(adView(BANNER)));
        assertEquals(Gravity.CENTER, gravity(adView(BOX)));
        assertShown(false, adView(BOX));
        // The idle in launch lets the app-open load answer, so its dialog is already up when
        // launch returns.
        assertEquals("App-open ad", fullScreenAd());
        assertNotNull(field("interstitial"));
    }

    @Test
    public void bannerTurnsBlackStoresItsHeightAndShowsOrHidesFromAnyThread() throws Exception {
        launch();
        AdView banner = adView(BANNER);
        assertEquals(Color.BLACK, ((ColorDrawable) banner.getBackground()).getColor());
        // 100 is BANNER's 50 dp times the xhdpi density of 2.0, rounded.
        assertEquals(100, store().getInt("BannerHeight", 0));
        // onOtherThread joins the thread and then idles the main looper, so anything the call
        // posted has run before the check.
        onOtherThread(AppActivity::Show_Banner_Ad);
        assertShown(true, banner);
        onOtherThread(AppActivity::Hide_Banner_Ad);
        assertShown(false, banner);
    }

    @Test
    public void boxAdShowsAndHides() throws Exception {
        launch();
        AppActivity.Show_Box_Ad();
        assertShown(true, adView(BOX));
        AppActivity.Hide_Box_Ad();
        assertShown(false, adView(BOX));
    }

    @Test
    public void interstitialShowsAndItsDismissalLoadsTheNextAndANewAppOpenAd() throws Exception {
        launch();
        // Closes the launch's app-open ad first, so the latest dialog will be the interstitial's.
        closeFullScreenAd();
        Object interstitial = field("interstitial");
        Object appOpenAd = field("mAppOpenAd");
        AppActivity.Show_Fullscreen_Ad();
        assertEquals("Interstitial ad", fullScreenAd());
        closeFullScreenAd();
        // A stub ad refuses a second show, so dismissal must swap in freshly loaded ads.
        assertNotSame(interstitial, field("interstitial"));
        assertNotNull(field("interstitial"));
        assertNotSame(appOpenAd, field("mAppOpenAd"));
        assertNotNull(field("mAppOpenAd"));
    }

    @Test
    public void firstAppOpenAdShowsOverTheBannerAndItsDismissalRestoresIt() throws Exception {
        launch();
        Object appOpenAd = field("mAppOpenAd");
        assertEquals("App-open ad", fullScreenAd());
        assertShown(false, adView(BANNER));
        closeFullScreenAd();
        assertShown(true, adView(BANNER));
        // The default of false makes this fail unless dismissal wrote the key as true.
        assertTrue(store().getBoolean("AppOpenLoaded", false));
        assertNotSame(appOpenAd, field("mAppOpenAd"));
        assertNotNull(field("mAppOpenAd"));
    }

    @Test
    public void rewardedVideoCallsStartALoadThatFailsOnTheEmptyId() throws Exception {
        launch();
        closeFullScreenAd();
        // As the native side calls them through JNI.
        for (String name : new String[] {"loadRewardedVideoAd", "showRewardVideoAds"}) {
            // getDeclaredMethod and setAccessible reach the methods even if they are private;
            // invoke(null) works because they are static.
            Method method = AppActivity.class.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(null);
        }
        idle();
        // The stub fails any load whose ad unit id is empty, so no rewarded ad is kept and no
        // dialog opens.
        assertNull(field("mRewardedVideoAd"));
        assertNull(fullScreenAd());
    }

    @Test
    public void iconAdCallsChangeNothing() throws Exception {
        launch();
        closeFullScreenAd();
        AppActivity.showIconAd_Back(1, 2, 3, 4);
        AppActivity.showIconAd_Front(5, 6, 7, 8);
        AppActivity.RemoveIconAd_BackFront();
        idle();
        // The game view, banner and box are still the only children, so the icon-ad calls added no
        // view.
        assertEquals(3, content().getChildCount());
        assertNull(fullScreenAd());
    }

    // The rules the jobs rest on.

    @Test
    public void launchThatIsNotTheTaskRootSkipsTheSetup() {
        controller = Robolectric.buildActivity(AppActivity.class);
        // The shadow then reports that the activity is not the task root, while setup still runs
        // onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        // The static stays at the null that the reset gave it, and neither key is written.
        assertNull(AppActivity.activity);
        assertFalse(store().contains("BannerHeight"));
        assertFalse(store().contains("AppOpenLoaded"));
    }

    @Test
    public void withoutNetworkTheLoadsFailAndShowFullscreenOnlyStartsALoad() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so that the shadow's default network can be put back later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, every stub load answers with a network error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        // The default of -1 shows that the key was written, as 0, although the banner never
        // loaded.
        assertEquals(0, store().getInt("BannerHeight", -1));
        assertTrue(store().getBoolean("AppOpenLoaded", false));
        assertNull(fullScreenAd());
        assertNull(field("interstitial"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, no interstitial is stored, so the call only starts a load, which
        // answers on idle without showing.
        AppActivity.Show_Fullscreen_Ad();
        idle();
        assertNull(fullScreenAd());
        assertNotNull(field("interstitial"));
    }

    @Test
    public void secondShowOfAShowingInterstitialFailsAndDropsIt() throws Exception {
        launch();
        closeFullScreenAd();
        AppActivity.Show_Fullscreen_Ad();
        Dialog showing = ShadowDialog.getLatestDialog();
        // The second show meets the stub's already-shown error, which clears the field and opens
        // no new dialog.
        AppActivity.Show_Fullscreen_Ad();
        assertNull(field("interstitial"));
        assertSame(showing, ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterAppOpenAdIsArmedTwoSecondsAfterItsLoadAndSwapsTheBoxWhenTheBannerIsGone() throws Exception {
        launch();
        closeFullScreenAd();
        AppActivity.Hide_Banner_Ad();
        AppActivity.Show_Box_Ad();
        // This is 1500 ms after the reload that followed the dismissal, short of 2000 ms, so
        // resume shows nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause().resume();
        assertNull(fullScreenAd());

        // Another 600 ms makes 2100 ms, past the two-second mark, so this resume shows the
        // app-open ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.pause().resume();
        assertEquals("App-open ad", fullScreenAd());
        assertShown(false, adView(BOX));
        closeFullScreenAd();
        // The box that the game showed returns on dismissal, while the banner that the game hid
        // stays hidden.
        assertShown(true, adView(BOX));
        assertShown(false, adView(BANNER));

        // With both hidden by the game, dismissal shows neither.
        AppActivity.Hide_Box_Ad();
        // Two more seconds arm the app-open ad that was reloaded at the last dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().resume();
        closeFullScreenAd();
        assertShown(false, adView(BOX));
    }

    @Test
    public void appOpenAdLoadedOverFourHoursAgoIsNotShownAndANewOneLoads() throws Exception {
        launch();
        closeFullScreenAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Object staleAppOpenAd = field("mAppOpenAd");
        // Backdates the load to 4 h 1 min ago, one minute past the four-hour limit.
        setField("appOpenLoadTime", new Date().getTime() - Duration.ofHours(4).plusMinutes(1).toMillis());
        controller.pause().resume();
        // Lets the replacement load answer on the main looper.
        idle();
        assertNull(fullScreenAd());
        assertNotSame(staleAppOpenAd, field("mAppOpenAd"));
        assertNotNull(field("mAppOpenAd"));
    }

    @Test
    public void showAndHideCallsDoNothingBeforeTheAdsSdkHasAnswered() {
        // While this thread holds the main queue's lock, onCreate's thread cannot post the ads SDK's start.
        synchronized (Looper.getMainLooper().getQueue()) {
            // setup runs while the lock is held, so only the activity's own work happens before
            // the checks below.
            controller = Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity.Show_Banner_Ad();
            AppActivity.Hide_Banner_Ad();
            AppActivity.Show_Box_Ad();
            AppActivity.Hide_Box_Ad();
            // Only the game view is present, so the ad views are not added yet and the show and
            // hide calls must not fail.
            assertEquals(1, content().getChildCount());
        }
    }

    /** Starts the activity and waits for onCreate's thread to post the ads SDK's start, then runs it. */
    private void launch() throws InterruptedException {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Polls up to 500 times at 10 ms each, about 5 s, while nothing is queued, and stops as
        // soon as something is posted.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted start along with the loads and callbacks that it posts in turn, until
        // the queue is empty.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void onOtherThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        idle();
    }

    private static SharedPreferences store() {
        // Uses the same file name and mode as the Cocos2dxHelper stub, so this reads the keys that
        // the activity stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_keys", Context.MODE_PRIVATE);
    }

    private ViewGroup content() {
        return controller.get().findViewById(android.R.id.content);
    }

    /** The content view holds the game view, then the banner, then the box ad. */
    private AdView adView(int index) {
        return (AdView) content().getChildAt(index);
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    private static void assertShown(boolean shown, View view) {
        // A shown view is both VISIBLE and enabled, and a hidden one is both GONE and disabled.
        assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
        assertEquals(shown, view.isEnabled());
    }

    private static TextView fullScreenPlaceholder() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so only a dialog that is still showing counts.
        boolean showing = dialog != null && dialog.isShowing();
        // The stub's dialog holds its placeholder TextView as the only child of the content view.
        return showing ? (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : null;
    }

    /** The words on the full-screen ad that shows, or null when none does. */
    private static String fullScreenAd() {
        TextView placeholder = fullScreenPlaceholder();
        return placeholder == null ? null : placeholder.getText().toString();
    }

    private static void closeFullScreenAd() {
        // Throws NullPointerException when no full-screen ad shows; the click dismisses the
        // dialog, and idle runs whatever the dismissal posted.
        fullScreenPlaceholder().performClick();
        idle();
    }

    private static Object field(String name) throws ReflectiveOperationException {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works because every field read here is static.
        return field.get(null);
    }

    private static void setField(String name, Object value) throws ReflectiveOperationException {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
