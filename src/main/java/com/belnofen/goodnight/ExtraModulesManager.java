/*
 * Exposes device services to React Native JavaScript: permission prompts, country lookup, audio
 * and ringer control, delayed sound playback, remote config, subscription history, ad consent,
 * notification hand-off, push token storage and analytics logging. The constructor builds a
 * UI-thread Handler and a SoundPool, starts the push-token fetch, opens the billing connection and
 * registers the "PermissionResult" local-broadcast receiver. Permission methods park their Promise
 * in requestPromise and call ActivityCompat.requestPermissions. The activity is expected to
 * rebroadcast the system result, and onRequestPermissionsResult settles that Promise. Other
 * results go back through promises, callbacks or device events emitted by sendEvent.
 */
package com.belnofen.goodnight;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.metadata.MetaData;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraModulesManager extends ReactContextBaseJavaModule {
    private static Context context;
    private static final String deviceTokenKey = "/goodnight/notification/deviceToken";
    /**
     * Extras of the last opened notification, written by the receiver installed in
     * initNotificationHandler and cleared once checkNotification emits them; only one payload is
     * held, so a newer one replaces an unsent older one.
     */
    private JSONObject notificationOpenedResult;
    /**
     * Set by initNotificationHandler so its receiver is registered at most once per instance;
     * checkNotification also requires it before emitting.
     */
    private boolean isReceiverRegistered = false;
    private AppEventsLogger mAppEventLogger;

    /**
     * Either View.SYSTEM_UI_FLAG_FULLSCREEN or 0. FullScreenSetter reads it each time it applies
     * or re-applies visibility, so the most recent setFullScreen value wins.
     */
    int systemScreenFlag = 0;

    private static final String TAG = ExtraModulesManager.class.getName();

    /**
     * Request codes that onRequestPermissionsResult switches on; the activity must send the same
     * code back in the broadcast's "requestCode" extra.
     */
    private static final int PERMMISION_CODE = 7701;
    private static final int PERMMISION_CODE_CALL = 7702;
    private static final int PERMMISION_CODE_CAMERA = 7703;
    private static final int PERMMISION_CODE_NOTIFICATION = 7704;
    /**
     * getAndSet(true) makes initializeMobileAdsSdk a one-shot, even though getConsentInformation
     * can reach it from two paths.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private ConsentInformation consentInformation;
    /**
     * Null until initFirebaseRemoteConfig runs; getFirebaseRemoteConfig is only called from that
     * method's completion listener, after this is set.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private BillingClient billingClient;
    //promise hold by request permission
    private Promise requestPromise;

    //timer
    private final SparseArray<Runnable> mRunnables;
    /**
     * Created on the UI thread in the constructor, so delayed sounds run on the main looper; it
     * stays null until that posted runnable has run.
     */
    private Handler mHandler;
    /**
     * Incremented before use in playSoundLater, so the first id handed to JavaScript is 1 and ids
     * are not reused within an instance.
     */
    private int mRunnableId = 0 ;

    private SoundPool mSoundPool;
    /**
     * Sample ids returned by SoundPool.load. Loading is asynchronous, so a play request made
     * before a sample finishes loading may produce no sound.
     */
    private int alertId;
    private int hangupId;
    private int countdownId;

    private ReactContext mReactContext;

    public ExtraModulesManager(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;
        // app event logger
        mAppEventLogger = AppEventsLogger.newLogger(mReactContext);
        //timer
         mRunnables = new SparseArray<>();
        // new Handler() binds to the looper of the thread that creates it. Building it inside
        // runOnUiThread ties it to the main looper, whatever thread runs this constructor.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler = new Handler();
            }
        });
        // sound pool
        mSoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,5);
         // The pool was created with one stream, so at most one of these sounds plays at a time.
         alertId = mSoundPool.load(mReactContext,R.raw.alert,1);
         hangupId = mSoundPool.load(mReactContext,R.raw.hangup,1);
         countdownId = mSoundPool.load(mReactContext,R.raw.countdown,1);

       // These three run once per module instance; each starts asynchronous work whose results
       // arrive later through listeners.
       setupFirebase();
       initializeBillingClient();
       bindLocalBrocast();

    }

    /**
     * The receiver expects the extras "requestCode", "permissions" and "grantResults". A missing
     * request code becomes 0, which matches no case in onRequestPermissionsResult.
     */
    private void bindLocalBrocast() {
        LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onRequestPermissionsResult(intent.getIntExtra("requestCode", 0), intent.getStringArrayExtra("permissions"), intent.getIntArrayExtra("grantResults"));
                    }
                }, new IntentFilter("PermissionResult")
        );
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // JavaScript reads this as a module constant; it is fixed at false here.
        constants.put("DEBUG", false);
        return constants;
    }

   /**
    * Copies only keys whose remote value is non-empty. For example, with keys ["a", "b"] where
    * only "a" has a value, the map is {a: value}. Unknown keys come back from getString as an
    * empty string and are left out.
    */
   private WritableMap getFirebaseRemoteConfig(ReadableArray keys) {
       WritableMap mMap = Arguments.createMap();
       for(int i = 0; i < keys.size(); i ++) {
           String key = keys.getString(i);
           String value = mFirebaseRemoteConfig.getString(key);
           if (value != null && !value.isEmpty()) {
               mMap.putString(key, value);
           }
       }
       return mMap;
   }

    /**
     * Purchases are read only through queryPurchases. A successful setup triggers one history
     * query right away, which emits "QueryAndroidPurchases". After a disconnect nothing
     * reconnects, so later queryPurchases calls return early while the client is not ready.
     */
    private void initializeBillingClient() {
        billingClient = BillingClient.newBuilder(getReactApplicationContext())
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> mList) {
                        // Purchase updates are ignored; purchases are read through queryPurchases
                    }
                })
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void initializeMobileAdsSdk() {
        // The flag is set before the activity check, so a first call made while no activity exists
        // still uses up the single attempt.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        Context activity = getCurrentActivity();
        if (activity == null) return;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Once the ads SDK finishes starting, two consent flags are written to Unity Ads
                // metadata as true, each in its own MetaData object committed separately.
                MetaData metaData = new MetaData(activity);
                metaData.set("privacy.consent", true);
                metaData.commit();

                MetaData gdprMetaData = new MetaData(activity);
                gdprMetaData.set("gdpr.consent", true);
                gdprMetaData.commit();

                // Initialization is complete.

                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Logs each mediation adapter's description and latency under the "GNMediation"
                // tag; nothing is returned to JavaScript.
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("GNMediation", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

            }
        });
    }

    /**
     * Resolves the Promise saved by the latest permission request. isSuccess turns false if any
     * grant result is denied, and an empty array leaves it true. Codes 7701 and 7704 resolve that
     * boolean directly. The call and camera codes may instead reject with empty strings. A code
     * that matches no case leaves the Promise pending.
     */
    private void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestPromise == null) return ;
        Boolean isSuccess = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isSuccess = false;
            }
        }
        switch (requestCode) {
            case PERMMISION_CODE:
            case PERMMISION_CODE_NOTIFICATION:
                requestPromise.resolve(isSuccess);
                break;
            case PERMMISION_CODE_CALL:
                if (!isSuccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, after a denial, shouldShowRequestPermissionRationale
                    // returning false means the system will no longer prompt. That case rejects so
                    // JavaScript can tell it apart from a plain denial, which resolves false. With
                    // no activity, the denial resolves false.
                    if (getCurrentActivity() != null && !getCurrentActivity().shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        requestPromise.reject("","");
                    } else {
                        requestPromise.resolve(isSuccess);
                    }
                } else {
                    requestPromise.resolve(isSuccess);
                }
                break;
            case PERMMISION_CODE_CAMERA:
                // Camera ignores grantResults and re-reads the live permission state: it rejects
                // if CAMERA is still denied and an activity exists, and otherwise resolves
                // isSuccess.
                if (getCurrentActivity() != null && ContextCompat.checkSelfPermission(mReactContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // Deny
                    requestPromise.reject("","");
                } else {
                    // Allow
                    requestPromise.resolve(isSuccess);
                }
                break;
        }
    }

    @Override
    public String getName() {
        return "ExtraModulesManager";
    }

    /**
     * Events go out through RCTDeviceEventEmitter. Any exception, such as the JavaScript module
     * not being reachable yet, is logged and the event is dropped.
     */
    private void sendEvent(String eventName, Object params) {
        try{
            mReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e){
            Log.e("XDD", e.toString());
        }
    }

    /**
     * Stores the FCM token under "pushToken" in the "goodnight-pushToken" preferences, where
     * getDeviceState reads it; commit writes synchronously. A failed fetch leaves any earlier
     * stored token in place.
     */
    private void setupFirebase() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        SharedPreferences.Editor editor = mReactContext.getSharedPreferences("goodnight-pushToken", Context.MODE_PRIVATE).edit();
                        editor.putString("pushToken", token);
                        editor.commit();
                    }
                });
    }

    /**
     * Below API 22 the check is skipped and true is returned. Otherwise only RECORD_AUDIO is
     * checked. If it is granted, or no activity is available, the method resolves true. Otherwise
     * the Promise waits for the broadcast result under PERMMISION_CODE_CALL.
     */
    @ReactMethod
    public void checkCallPermission(Promise promise) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            promise.resolve(true);
            return;
        }

        String[] permissions = {Manifest.permission.RECORD_AUDIO };
        Boolean isNeedRequest = false;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(mReactContext, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                isNeedRequest = true;
            }
        }
        //Permission Granted
        if (getCurrentActivity() == null || !(isNeedRequest)) {
            promise.resolve(true);
        } else {
            requestPromise = promise;
            ActivityCompat.requestPermissions(getCurrentActivity(), permissions, PERMMISION_CODE_CALL);
        }
    }

    /**
     * A granted CAMERA permission resolves true at once. A denied one with no activity resolves
     * false. Otherwise the system prompt is shown and the result arrives under
     * PERMMISION_CODE_CAMERA.
     */
    @ReactMethod
    public void checkCameraPermissions(Promise promise) {
        if (ContextCompat.checkSelfPermission(mReactContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // Deny
            if (getCurrentActivity() != null) {
                requestPromise = promise;
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{android.Manifest.permission.CAMERA}, PERMMISION_CODE_CAMERA);
            } else {
                promise.resolve(false);
            }
        } else {
            // Allow
            promise.resolve(true);
        }
    }

    /**
     * JavaScript calls this to collect a notification tap captured earlier. Clearing the field
     * after emitting makes each payload reach JavaScript at most once.
     */
    @ReactMethod
    public void checkNotification() {
        if (notificationOpenedResult != null && isReceiverRegistered) {
            sendEvent("OnNotificationOpened", JsonConverter.toWritableMap(notificationOpenedResult));
            notificationOpenedResult = null;
        }
    }

    /**
     * Reports only whether notifications are enabled for the app: "granted" or "blocked", with an
     * empty settings map.
     */
    @ReactMethod
    public void checkNotificationPermission(final Promise promise)
    {
        NotificationManagerCompat mNotificationManagerCompat = NotificationManagerCompat.from(getReactApplicationContext());
        boolean isPermissionGranted = mNotificationManagerCompat.areNotificationsEnabled();
        WritableMap result = Arguments.createMap();
        WritableMap settings = Arguments.createMap();
        if (isPermissionGranted) {
            result.putString("status", "granted");
        } else  {
            result.putString("status", "blocked");
        }
        result.putMap("settings", settings);
        promise.resolve(result);
    }

    /**
     * Resolves the lowercase hex MD5 of the uuid followed by a fixed salt string: 16 digest bytes
     * become 32 hex characters. If MD5 is unavailable, an empty string is resolved.
     */
    @ReactMethod
    public void fetchLoginKey(String uuid, Promise promise) {
        String seed = uuid + "<LOGIN_KEY_SALT>";
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(seed.getBytes());
            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte byt : byteData) {
                // Masking with 0xff turns a signed byte into 0..255: byte -1 gives "ff", and byte
                // 10 gives "a", which the loop pads to "0a".
                String temp = Integer.toHexString(0xff & byt);

                while (temp.length() < 2) {
                    temp = "0" + temp;
                }

                sb.append(temp);
            }
            digest = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        promise.resolve(digest);
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread; React methods run on the
     * native-modules thread. Both a null id and any exception reject with the code "error".
     */
    @ReactMethod
    public void getAdvertisingId(Promise promise) {
        try
        {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getReactApplicationContext());
            if (adInfo.getId() != null) {
                promise.resolve(adInfo.getId());
            } else {
                promise.reject("error", "null");
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
            promise.reject("error", e.toString());
        }
    }

    /**
     * The callback receives canRequestAds() after any required consent form has been handled, or
     * false if there is no activity or the consent-info update fails.
     */
    @ReactMethod
    public void getConsentInformation(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(false);
            return;
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        loadAndShowError -> {
                            // Consent gathering failed.
                            if (loadAndShowError != null) {
                                Log.w(
                                        TAG,
                                        String.format(
                                                "%s: %s",
                                                loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                            }

                            // Consent has been gathered.
                            if (consentInformation.canRequestAds()) {
                                initializeMobileAdsSdk();
                            }

                            callback.invoke(consentInformation.canRequestAds());
                        }),
                requestConsentError -> {
                    callback.invoke(false);
                    // Consent gathering failed.
                    Log.w(
                            TAG,
                            String.format(
                                    "%s: %s",
                                    requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            // Consent kept from an earlier session can allow ads at once, so the SDK may start
            // here before the update finishes; the one-shot flag stops a second start from the
            // form callback.
            initializeMobileAdsSdk();
        }
    }

    /**
     * priority selects the source. "telephony" uses only the network country. "config" uses only
     * the locale. "any" tries telephony and then falls back to the locale. Any other string goes
     * straight to the locale. For example, "any" with no SIM network gives a null from telephony,
     * so the locale is used and type becomes "config".
     */
    @ReactMethod
    public void getCountryCode(String priority, Promise promise) {
        String result = null;
        String resultType = priority;
        if (priority.equals("telephony") || priority.equals("any")) {
            resultType = "telephony";
            result = getCountryCodeFromTelephonyManager();
        }
        // && binds tighter than ||, so this reads: priority is "config", or (telephony gave
        // nothing and priority is not "telephony").
        if (priority.equals("config") || result == null && !priority.equals("telephony")) {
            resultType = "config";
            result = getCountryCodeFromConfiguration();
        }
        try {
            ReadableMap resultMap = getMapResult(result, resultType);
            promise.resolve(resultMap);
        } catch (Exception e) {
            // Reached when the chosen source returned null, because getMapResult throws on a null
            // code.
            promise.reject("No country code found exception");
        }
    }

    /**
     * Reads the country of the configuration's primary locale. Any exception becomes null so the
     * caller can reject.
     */
    protected String getCountryCodeFromConfiguration() {
        String countryCode = null;
        try {
            countryCode = getReactApplicationContext().getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            countryCode = null;
        }
        return countryCode;
    }

    /**
     * An empty network ISO, or any exception such as a missing telephony service, is turned into
     * null so getCountryCode can fall back or reject.
     */
    protected String getCountryCodeFromTelephonyManager() {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getNetworkCountryIso();
            if (countryCode.isEmpty()) {
                countryCode = null;
            }
        } catch (Exception e) {
            countryCode = null;
        }
        return countryCode;
    }

    /**
     * Emits "DeviceState" with the stored push token. The default is an empty string, so when no
     * token was stored the event is still sent, with an empty pushToken.
     */
    @ReactMethod
    public void getDeviceState() {
        String token = mReactContext.getSharedPreferences("goodnight-pushToken", Context.MODE_PRIVATE).getString("pushToken", "");
        if (token != null) {
            JSONObject mJSONObject = new JSONObject();
            try {
                mJSONObject.put("pushToken", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent("DeviceState", JsonConverter.toWritableMap(mJSONObject));
        }
    }

    /**
     * Throws on a null code so getCountryCode rejects. Otherwise the code is uppercased, so "us"
     * becomes "US", and the result is tagged with the source type.
     */
    protected ReadableMap getMapResult(String countryCode, String resultType) throws Exception {
        if (countryCode == null) {
            throw new Exception();
        }
        try {
            WritableMap ret = new WritableNativeMap();
            ret.putString("code", countryCode.toUpperCase());
            ret.putString("type", resultType);
            return ret;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Maps the three AudioManager ringer modes to "NORMAL", "SILENT" and "VIBRATE"; any other
     * value leaves the callback uninvoked.
     */
    @ReactMethod
    public void getRingerMode(Callback callback) {
        AudioManager audio = (AudioManager) mReactContext.getSystemService(Context.AUDIO_SERVICE);
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_NORMAL:
                callback.invoke("NORMAL");
                break;
            case AudioManager.RINGER_MODE_SILENT:
                callback.invoke("SILENT");
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                callback.invoke("VIBRATE");
                break;
        }
    }

    /**
     * Passes music volume as a fraction of its maximum: 7 of 15 gives about 0.467. On an
     * exception, the same callback receives a map with "message" instead of a number, so
     * JavaScript must check the type.
     */
    @ReactMethod
    public void getSystemVolume(Callback callback) {
        try {
            AudioManager audioManager = (AudioManager) mReactContext.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            callback.invoke((float) currentVolume/maxVolume);
        } catch (Exception e) {
            WritableMap error = Arguments.createMap();
            error.putString("message",e.getMessage());
            callback.invoke(error);
        }
    }

    /**
     * A minimum fetch interval of 3600 seconds means calls within an hour of a fetch reuse cached
     * values. The listener is bound to the activity. The callback gets the map from
     * getFirebaseRemoteConfig, or false on failure or when no activity exists.
     */
    @ReactMethod
    public void initFirebaseRemoteConfig(ReadableArray keys, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(false);
            return;
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    WritableMap value = getFirebaseRemoteConfig(keys);
                    callback.invoke(value);
                } else {
                    callback.invoke(false);
                }
            }
        });
    }

    /**
     * Registers, at most once, a receiver for the "FCMModuleManager" local broadcast. It flattens
     * every extra to its toString() value in a JSON object and stores it for checkNotification; it
     * does not emit anything itself.
     */
    @ReactMethod
    public void initNotificationHandler() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getReactApplicationContext());
        if (!isReceiverRegistered) {
            mLocalBroadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getExtras() != null) {
                        JSONObject mJSONObject = new JSONObject();
                        Bundle bundle = intent.getExtras();
                        for(String key : bundle.keySet()) {
                            try {
                                mJSONObject.put(key, bundle.get(key).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.getExtras().clear();
                        notificationOpenedResult = mJSONObject;
                    }
                }
            }, new IntentFilter("FCMModuleManager"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Reports provider state, not runtime permission. The network provider is consulted only when
     * GPS is off, and either enabled provider gives "Authorized".
     */
    @ReactMethod
    public void locationAuthorizationStatus(Callback callback) {
        LocationManager locationManager = (LocationManager) mReactContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = !gps_enabled && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(!gps_enabled && !network_enabled) {
            callback.invoke("Denied");
        } else {
            callback.invoke("Authorized");
        }
    }

    @ReactMethod
    public void logEvent(String eventName, double valueToSum, ReadableMap parameters) {
        // parameters is converted to a Bundle for the app-events logger, along with the numeric
        // valueToSum.
        mAppEventLogger.logEvent(eventName, valueToSum, Arguments.toBundle(parameters));
    }

    @ReactMethod
    public void logPurchase(double amount, String currency, @Nullable ReadableMap parameters) {
        // Currency.getInstance requires an ISO 4217 code and throws IllegalArgumentException
        // otherwise. BigDecimal.valueOf uses the double's decimal string, so 4.99 stays 4.99.
        mAppEventLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency), Arguments.toBundle(parameters));
    }

    @ReactMethod
    public void onNativeCallListener(){
        // Each call registers another PhoneStateListener, so calling this twice makes every
        // call-state change emit "NativeCallState" twice.
        TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            telephonyManager.listen(
                    new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String incomingNumber) {
                            WritableMap nativeParams = new WritableNativeMap();
                            // An unrecognised state leaves the map without a "type" key.
                            switch (state) {
                                case TelephonyManager.CALL_STATE_IDLE:
                                    nativeParams.putString("type","idle");
                                    break;
                                case TelephonyManager.CALL_STATE_RINGING:
                                    nativeParams.putString("type","incoming");
                                    break;
                                case TelephonyManager.CALL_STATE_OFFHOOK:
                                    nativeParams.putString("type","connected");
                                    break;
                            }
                            mReactContext.runOnUiQueueThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendEvent("NativeCallState", nativeParams);
                                }
                            });
                        }
                    }
                    ,
                    PhoneStateListener.LISTEN_CALL_STATE
            );
        }
    }

    /**
     * Builds the notification-settings intent in the form each API range expects: the package
     * extra on API 26 and above, package and uid extras on 21 to 25, and app details below that.
     * The Promise resolves null whether or not an activity was there to open it.
     */
    @ReactMethod
    public void openNotificationsSetting(Promise promise) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getReactApplicationContext().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getReactApplicationContext().getPackageName());
            intent.putExtra("app_uid", getReactApplicationContext().getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getReactApplicationContext().getPackageName()));
        }

        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void openPermissionSetting(){
        // The package name in this URI is fixed rather than read from the context.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.belnofen.goodnight"));
        if (getCurrentActivity() != null) {
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Synchronized with stopTimer and with the runnable's own removal, because mRunnables is a
     * SparseArray shared between the React thread and the main looper. The id is resolved to
     * JavaScript so stopTimer can cancel it; seconds 1.5 becomes a 1500 ms delay.
     */
    @ReactMethod
    public synchronized void playSoundLater(final String soundName, double seconds, final Promise promise) {
        final int id = ++mRunnableId;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The runnable drops its own entry before playing, so a stopTimer call after it
                // fires finds nothing and does nothing.
                synchronized (ExtraModulesManager.this) { mRunnables.remove(id); }
                Log.d(TAG,"jsaldifjasilfjsappp: " + id);
                // An unknown sound name plays nothing, but the id is still used and the delay
                // still runs. Each play uses full left and right volume, priority 0, no loop and
                // normal rate.
                switch (soundName) {
                    case "alert":
                        mSoundPool.play(alertId,1,1,0,0,1);
                        break;
                    case "countdown":
                        mSoundPool.play(countdownId,1,1,0,0,1);
                        break;
                    case "hangup":
                        mSoundPool.play(hangupId,1,1,0,0,1);
                        break;
                }
            }
        };
        mRunnables.put(id, r);
        // This relies on the constructor's UI-thread post having already created mHandler.
        mHandler.postDelayed(r,(long)(seconds * 1000));
        promise.resolve(id);
    }

    /**
     * Queries only "subs" history and emits the SKUs as "QueryAndroidPurchases". On an error an
     * empty array is emitted, the same as when there are no purchases. When the client is not
     * ready, no event is sent.
     */
    @ReactMethod
    public void queryPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                (billingResult, historyRecords) -> {
                    WritableArray skuList = new WritableNativeArray();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && historyRecords != null) {
                        for (PurchaseHistoryRecord purchase : historyRecords) {
                            skuList.pushString(purchase.getSku());
                        }
                    } else {
                        Log.d("BillingClient", "Query purchase history error: " + billingResult.getDebugMessage());
                    }
                    sendEvent("QueryAndroidPurchases", skuList);
                });
    }

    @ReactMethod
    public void reportWithConversionId(String adsId, String adsName, String adsValue, boolean isConstantValue) {
        // getCurrentActivity() may be null here; it is passed to the reporter as is.
        AdWordsConversionReporter.reportWithConversionId(getCurrentActivity(), adsId, adsName, adsValue, isConstantValue);
    }

    /**
     * Before API 33 there is no runtime notification permission, so the method resolves true. On
     * 33 and above it resolves true if granted, false if not granted and no activity exists, and
     * otherwise prompts and waits for the PERMMISION_CODE_NOTIFICATION result.
     */
    @ReactMethod
    public void requestNotificationPermissions(Promise promise) {
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        Boolean isNeedRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int result = ContextCompat.checkSelfPermission(mReactContext, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                isNeedRequest = true;
            } else {
                promise.resolve(true);
            }
            //Permission Granted
            if (getCurrentActivity() == null || !(isNeedRequest)) {
                if (isNeedRequest) promise.resolve(false);
            } else {
                requestPromise = promise;
                ActivityCompat.requestPermissions(getCurrentActivity(), permissions, PERMMISION_CODE_NOTIFICATION);
            }
        } else {
            promise.resolve(true);
        }
    }

    /**
     * Asks for fine location on API 22 and above. Without an activity it resolves !isNeedRequest,
     * which is false when ungranted, unlike checkCallPermission, which resolves true in that case.
     */
    @ReactMethod
    public void requestPermissions(Promise promise) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            promise.resolve(true);
            return;
        }

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION };
        Boolean isNeedRequest = false;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(mReactContext, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Permission Denied
                isNeedRequest = true;
            }
        }
        //Permission Granted
        if (getCurrentActivity() == null || !(isNeedRequest)) {
            promise.resolve(!isNeedRequest);
        } else {
            requestPromise = promise;
            ActivityCompat.requestPermissions(getCurrentActivity(), permissions, PERMMISION_CODE);
        }
    }

    /**
     * Starts the in-app review flow when an activity is available. Nothing is reported back to
     * JavaScript from either step.
     */
    @ReactMethod
    public void requestStoreReview() {
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem, continue regardless of the result.
            }
        });
    }

    @ReactMethod
    public void setAudioOutput(String type) {
        AudioManager audioManager = (AudioManager) getReactApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Switches to communication mode before routing. Only the exact string "speaker" turns the
        // speakerphone on; any other value turns it off.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(type.equals("speaker"));
    }


    @ReactMethod
    public void setCrashlyticsUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    @ReactMethod
    public void setFullScreen(Boolean isFullScreen) {
        // The flag is stored before the UI post, so FullScreenSetter and its re-apply listener
        // pick up this latest value.
        systemScreenFlag = (isFullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
        UiThreadUtil.runOnUiThread(new FullScreenSetter(this));
    }


    @ReactMethod
    public void setKeepScreenOn(final boolean keepScreenOn) {
        // Window flags must change on the UI thread. With no current activity, nothing changes.
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getCurrentActivity();
                        if (activity == null) return;
                        Window window = activity.getWindow();
                        if (keepScreenOn) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });
    }

    @ReactMethod
    public void setStreamMax() {
        AudioManager audioManager = (AudioManager) mReactContext.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 sets the music stream to its maximum without showing the system volume panel.
        audioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);
    }

    @ReactMethod
    public void setProximityScreenOff(boolean isEnable) {
        // Does nothing on Android.
    }

    /**
     * Resolves at once so JavaScript code awaiting this still completes.
     */
    @ReactMethod
    public void closePeerConnection(int id, double delayInSeconds,Promise promise) {
        // Does nothing on Android.
        promise.resolve(null);
    }

    /**
     * Cancels a pending playSoundLater runnable and forgets it. An unknown id, or one that has
     * already fired, does nothing.
     */
    @ReactMethod
    public synchronized void stopTimer(int id) {
        Runnable r = mRunnables.get(id,null);
        if (r != null) {
            mHandler.removeCallbacks(r);
            mRunnables.remove(id);
        }
    }
}
