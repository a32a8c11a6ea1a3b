package com.belnofen.goodnight;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each job of the module, called as the JavaScript side would, with MainActivity as the current activity. */
@RunWith(RobolectricTestRunner.class)
public class ExtraModulesManagerTest {
    /**
     * The React context wraps this application, so permissions granted and system-service shadows
     * set through it are what the module sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Only args[0] is kept, as a string, so a null first argument is recorded as "null".
     */
    private final Callback callback = args -> answers.add(String.valueOf(args[0]));
    /**
     * Kept so a test can hand MainActivity a new intent the way Android would, through
     * controller.newIntent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ExtraModulesManager module;

    @Before
    public void startApp() {
        // setup() takes the activity through create, start and resume, so it is live before any
        // module uses it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Most tests use this module; tests that need a module with no current activity call
        // createModule(false).
        module = createModule(true);
    }

    /**
     * Each call builds a new React context. Without onHostResume, the stub's getCurrentActivity
     * stays null.
     */
    private ExtraModulesManager createModule(boolean withActivity) {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        if (withActivity) {
            reactContext.onHostResume(activity);
        }
        // get(0) depends on the package returning exactly one module, the ExtraModulesManager.
        return (ExtraModulesManager) new ExtraModulesPackage().createNativeModules(reactContext).get(0);
    }

    private Promise newPromise() {
        // A rejection records only the word "rejected" and drops its code and message. PromiseImpl
        // clears both callbacks after it first settles, so a second settle on the same promise
        // adds nothing.
        return new PromiseImpl(args -> answers.add(String.valueOf(args[0])), args -> answers.add("rejected"));
    }

    /** Android's answer to the last permission request, from its permission screen back to MainActivity. */
    private void answerPermissionRequest(int requestCode, int grantResult) {
        // Fails the test if the module asked with a request code other than the expected one,
        // before any answer is sent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // Robolectric shows the permission screen as a started activity, so its result is fed back
        // to MainActivity with the requested names and a single grant result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grantResult}));
        // LocalBroadcastManager delivers through the main looper, so the rebroadcast result
        // reaches the module only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of each event of that name that the JavaScript side received. */
    private List<String> events(String name) {
        // The stub proxy logs a call as, for example, "RCTDeviceEventEmitter.emit[DeviceState,
        // {pushToken=abc}]". Cutting the prefix and the last character leaves "{pushToken=abc}".
        // Commas inside the data are kept because only the prefix is matched.
        String prefix = "RCTDeviceEventEmitter.emit[" + name + ", ";
        List<String> data = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            if (item.msg.startsWith(prefix)) {
                data.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return data;
    }

    private String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // If nothing was logged under the tag, get(-1) throws and the test fails instead of
        // comparing against null.
        return items.get(items.size() - 1).msg;
    }

    @Test
    public void packageRegistersTheModule() {
        assertEquals("ExtraModulesManager", module.getName());
        // singletonMap equals any map with exactly the same entries, so an extra constant would
        // fail this check.
        assertEquals(Collections.singletonMap("DEBUG", false), module.getConstants());
    }

    @Test
    public void deviceStateSendsThePushTokenStoredAtStart() {
        module.getDeviceState();
        // The expected token is read from FirebaseMessaging in the same way at check time, and
        // exactly one DeviceState event must have been sent.
        assertEquals(List.of("{pushToken=" + FirebaseMessaging.getInstance().getToken().getResult() + "}"), events("DeviceState"));
    }

    @Test
    public void queryPurchasesSendsTheProductIdsOfTheHistory() {
        // Drops the log lines written so far, so only events from this one call are counted.
        ShadowLog.clear();
        module.queryPurchases();
        assertEquals(List.of("[]"), events("QueryAndroidPurchases"));
    }

    @Test
    public void requestPermissionsAsksForLocation() {
        module.requestPermissions(newPromise());
        // The answer must come before the next call, because answerPermissionRequest checks the
        // last request made.
        answerPermissionRequest(7701, PERMISSION_GRANTED);
        // The second call runs with location already held by the app and must also resolve true.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        module.requestPermissions(newPromise());
        assertEquals(List.of("true", "true"), answers);
    }

    @Test
    public void checkCallPermissionAsksForTheMicrophone() {
        module.checkCallPermission(newPromise());
        answerPermissionRequest(7702, PERMISSION_GRANTED);
        module.checkCallPermission(newPromise());
        // Worked sequence: a grant gives true; a denial with no rationale gives a rejection; a
        // denial where Android would show a rationale gives false; a permission already held gives
        // true.
        answerPermissionRequest(7702, PERMISSION_DENIED);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        module.checkCallPermission(newPromise());
        answerPermissionRequest(7702, PERMISSION_DENIED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        module.checkCallPermission(newPromise());
        assertEquals(List.of("true", "rejected", "false", "true"), answers);
    }

    @Test
    public void checkCameraPermissionsGoesByThePermissionAfterTheAnswer() {
        module.checkCameraPermissions(newPromise());
        // The answer says granted, but the app still lacks CAMERA, so the first call is rejected:
        // the result follows the permission state after the answer, not the grant result.
        answerPermissionRequest(7703, PERMISSION_GRANTED);
        module.checkCameraPermissions(newPromise());
        // Granting before the answer arrives makes the second call resolve true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answerPermissionRequest(7703, PERMISSION_GRANTED);
        module.checkCameraPermissions(newPromise());
        assertEquals(List.of("rejected", "true", "true"), answers);
    }

    @Test
    public void requestNotificationPermissionsResolvesTheAnswer() {
        module.requestNotificationPermissions(newPromise());
        // A denial resolves false rather than rejecting, and a held permission resolves true.
        answerPermissionRequest(7704, PERMISSION_DENIED);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        module.requestNotificationPermissions(newPromise());
        assertEquals(List.of("false", "true"), answers);
    }

    @Test
    public void checkNotificationPermissionGivesTheStatus() {
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        shadowOf(notificationManager).setNotificationsEnabled(true);
        module.checkNotificationPermission(newPromise());
        shadowOf(notificationManager).setNotificationsEnabled(false);
        module.checkNotificationPermission(newPromise());
        // The status follows whether notifications are enabled, and settings is an empty map
        // either way.
        assertEquals(List.of("{status=granted, settings={}}", "{status=blocked, settings={}}"), answers);
    }

    @Test
    public void openNotificationsSettingShowsTheAppsNotificationSettings() {
        module.openNotificationsSetting(newPromise());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        // The settings screen must be opened for this app's own package name.
        assertEquals("com.belnofen.goodnight", intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void openPermissionSettingShowsTheAppDetails() {
        module.openPermissionSetting();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI is "package:" followed by the app's package name.
        assertEquals("package:com.belnofen.goodnight", intent.getDataString());
    }

    @Test
    public void checkNotificationSendsTheOpenedNotificationOnce() {
        // The handler must be set up before the new intent arrives, or the rebroadcast extras are
        // missed.
        module.initNotificationHandler();
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("callId", "42"));
        // Delivers the FCMModuleManager broadcast that MainActivity sent with the intent's extras.
        shadowOf(Looper.getMainLooper()).idle();
        module.checkNotification();
        module.checkNotification();
        // Two checks but one event: the second call sends nothing for a notification already
        // reported.
        assertEquals(List.of("{callId=42}"), events("OnNotificationOpened"));
    }

    @Test
    public void fetchLoginKeyResolvesTheSaltedMd5() {
        module.fetchLoginKey("0f8fad5b-d9cb-469f-a165-70867728950e", newPromise());
        module.fetchLoginKey("", newPromise());
        // Each input resolves a 32-character lowercase hex string. An empty input still gives a
        // digest, not a rejection.
        assertEquals(List.of("c7ce5194c8d6fa45492546e84446d629", "0b58f6634ca4e60ae0f7db5a12d126dd"), answers);
    }

    @Test
    public void getAdvertisingIdResolvesTheId() {
        module.getAdvertisingId(newPromise());
        // The expected id comes from the same client call, made blocking on the test thread.
        assertEquals(List.of(AdvertisingIdClient.getAdvertisingIdInfo(app).getId()), answers);
    }

    @Test
    public void getConsentInformationInitializesAdsOnlyWithAnActivity() {
        module.getConsentInformation(callback);
        // Checked before the second module runs, because lastLog reads only the newest MobileAds
        // line.
        assertTrue(lastLog("MobileAds").startsWith("initialized for " + activity));
        createModule(false).getConsentInformation(callback);
        // With an activity the callback gets true; with no current activity it gets false.
        assertEquals(List.of("true", "false"), answers);
    }

    @Test
    public void getCountryCodeGoesByPriority() {
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setNetworkCountryIso("fr");
        module.getCountryCode("any", newPromise());
        module.getCountryCode("config", newPromise());
        shadowOf(telephonyManager).setNetworkCountryIso("");
        module.getCountryCode("any", newPromise());
        module.getCountryCode("telephony", newPromise());
        // Trace: network ISO "fr" with "any" gives FR from telephony, in upper case. "config"
        // gives US from config even while telephony has a value. An empty ISO with "any" falls
        // back to US from config. "telephony" with an empty ISO rejects.
        assertEquals(List.of("{code=FR, type=telephony}", "{code=US, type=config}", "{code=US, type=config}", "rejected"), answers);
    }

    @Test
    public void getRingerModeNamesTheMode() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        for (int mode : new int[]{AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE}) {
            audioManager.setRingerMode(mode);
            module.getRingerMode(callback);
        }
        // Each ringer mode reaches the callback as its name, in the order set.
        assertEquals(List.of("NORMAL", "SILENT", "VIBRATE"), answers);
    }

    @Test
    public void getSystemVolumeGivesTheMusicVolumeOverItsMax() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        module.getSystemVolume(callback);
        // The answer is a float ratio; if the max were 15, it would be 5f / 15 = 0.33333334.
        assertEquals(List.of(String.valueOf(5f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), answers);
    }

    @Test
    public void setStreamMaxTurnsTheMusicUp() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        module.setStreamMax();
        // After the call, the music stream is at its own maximum.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void setAudioOutputPutsTheCallOnTheSpeakerOrNot() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        module.setAudioOutput("speaker");
        // "speaker" switches the audio mode to in-communication and turns the speakerphone on.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        module.setAudioOutput("earpiece");
        // "earpiece" only has to turn the speakerphone off; the mode afterwards is not checked.
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void initFirebaseRemoteConfigGivesTheSetValuesOfTheKeys() {
        WritableNativeArray keys = new WritableNativeArray();
        keys.pushString("welcome_message");
        keys.pushString("empty_key");
        keys.pushString("missing_key");
        module.initFirebaseRemoteConfig(keys, callback);
        // Of the three keys, only the one with a non-empty value comes back; the empty and missing
        // keys are both left out of the map.
        assertEquals(List.of("{welcome_message=Good night}"), answers);
    }

    @Test
    public void locationAuthorizationStatusIsAuthorizedWhenAProviderIsOn() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        module.locationAuthorizationStatus(callback);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        module.locationAuthorizationStatus(callback);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        module.locationAuthorizationStatus(callback);
        // Trace: GPS on gives Authorized; both providers off gives Denied; network alone gives
        // Authorized.
        assertEquals(List.of("Authorized", "Denied", "Authorized"), answers);
    }

    @Test
    public void logEventReachesTheEventLogger() {
        WritableMap parameters = Arguments.createMap();
        parameters.putString("screen", "call");
        module.logEvent("call_started", 2, parameters);
        // The int value 2 reaches a double parameter and is logged as 2.0, and the map arrives as
        // a Bundle.
        assertEquals("event call_started 2.0 Bundle[{screen=call}]", lastLog("AppEventsLogger"));
    }

    @Test
    public void logPurchaseReachesTheEventLogger() {
        WritableMap parameters = Arguments.createMap();
        parameters.putString("item", "premium");
        module.logPurchase(4.99, "USD", parameters);
        // The logged amount must read exactly 4.99, which a BigDecimal built from the double's
        // exact binary value would not.
        assertEquals("purchase 4.99 USD Bundle[{item=premium}]", lastLog("AppEventsLogger"));
    }

    @Test
    public void onNativeCallListenerSendsTheCallState() {
        // Registering comes first so that each state change below reaches the listener.
        module.onNativeCallListener();
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        for (int state : new int[]{TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE}) {
            shadowOf(telephonyManager).setCallState(state);
            // Each state change is heard only after the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the listener hears the current state (idle) as it is registered
        assertEquals(List.of("{type=idle}", "{type=incoming}", "{type=connected}", "{type=idle}"), events("NativeCallState"));
    }

    @Test
    public void playSoundLaterPlaysOnTimeUnlessStopped() throws Exception {
        // mSoundPool is private, so reflection gets the instance whose Robolectric shadow records
        // what was played.
        Field field = ExtraModulesManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        SoundPool soundPool = (SoundPool) field.get(module);
        module.playSoundLater("alert", 1, newPromise());
        module.playSoundLater("hangup", 1, newPromise());
        // answers.get(1) is the timer id resolved by the second call; it must parse as an int, and
        // stopping it cancels only the hangup sound.
        module.stopTimer(Integer.parseInt(answers.get(1)));
        // At 999 ms nothing has played yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.alert));
        // One more millisecond plays the alert, so a delay of 1 means 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.alert));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.hangup));
    }

    @Test
    public void reportWithConversionIdReachesTheReporter() {
        module.reportWithConversionId("AW-1", "signup", "1.0", true);
        // All four arguments must reach the reporter unchanged, in this order.
        assertEquals("conversion AW-1 signup 1.0 true", lastLog("AdWordsConversionReporter"));
    }

    @Test
    public void requestStoreReviewLaunchesTheReviewFlow() {
        module.requestStoreReview();
        // The review flow must be shown over the current activity.
        assertEquals("review shown over MainActivity", lastLog("ReviewManager"));
    }

    @Test
    public void setCrashlyticsUserIdSetsTheUserId() {
        module.setCrashlyticsUserId("user-7");
        assertEquals("user id user-7", lastLog("FirebaseCrashlytics"));
    }

    @Test
    public void setFullScreenKeepsTheFlagUntilTurnedOff() {
        View decorView = activity.getWindow().getDecorView();
        module.setFullScreen(true);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decorView.getSystemUiVisibility());
        // Clears the flag and reports the change, the way the system does when it shows its bars.
        decorView.setSystemUiVisibility(0);
        decorView.dispatchSystemUiVisibilityChanged(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Within 2000 ms of main-looper time the module has set the flag again.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decorView.getSystemUiVisibility());
        module.setFullScreen(false);
        // Turning full screen off clears all system UI flags.
        assertEquals(0, decorView.getSystemUiVisibility());
    }

    @Test
    public void setKeepScreenOnSetsAndClearsTheWindowFlag() {
        // A module with no current activity must return without throwing.
        createModule(false).setKeepScreenOn(true);
        module.setKeepScreenOn(true);
        // Checked without idling the looper, so the flag must be set before the call returns.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        module.setKeepScreenOn(false);
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
