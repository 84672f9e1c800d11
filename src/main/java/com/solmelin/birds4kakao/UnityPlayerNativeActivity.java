package com.solmelin.birds4kakao;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solmelin.birds.billing.SolmelinBilling;
import com.solmelin.birds.billing.SolmelinBillingHandler;
import com.solmelin.birds.util.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kakao.unity.plugin.KakaoAndroid;
import com.kakao.unity.plugin.KakaoAndroidInterface;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends NativeActivity implements KakaoAndroidInterface {
	
	/** Get the standard Unity Player in the game that handles drawing and inputs. */
	protected UnityPlayer mUnityPlayer;
	
	// Google Connection
	static final String TAG = "TENBIRDS";
	public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    GoogleCloudMessaging gcm; 
    AtomicInteger msgId = new AtomicInteger();
    Context context;
    String regid;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";	

    SharedPreferences prefs;
    
    /**
     * Nothing in this class changes this flag, so the check in onCreate always depends only on
     * CheckCheatApps().
     */
    private boolean m_bSecurityCreate = true;
    
    /**
     * Scans every installed package against a fixed list and returns true on the first hit. The
     * cost is installed-app count × list length indexOf calls. For example, 200 apps × 47 entries
     * is 9,400 substring checks, all run on the UI thread from onCreate.
     */
    public Boolean CheckCheatApps()
    {
    	final String[] hCheatArray = new String[]{
    			"co.kr.fuckingdetect",
    			"org.aqua.gg", 
    			"com.bluestacks.home", 
    			"cn.mc.sq", 
    			"com.android.ggjb", 
    			"com.android.xxx", 
    			"mon.blue.warcat340",
    			"mon.blue.warcat521",
    			"mon.blue.warcat520",
    			"mon.blue.warcat510",
    			"mon.blue.warcat500",
    			"mon.blue.warcat400",
    			"mon.blue.warcat331",
    			"mon.blue.warcat310",
    			"mon.blue.warcat203",
    			"mon.blue.warcat332",
    			"com.google.android.xyz", 
    			"idv.aqua.bulldog", 
    			"com.google.android.kkk", 
    			"com.cih.game_cih", 
    			"com.cih.gamecih", 
    			"cn.maocai.gamekiller", 
    			"cn.luomao.gamekiller", 
    			"com.cih.gamecih2co.kr.fuckingdetect", 
    			"org.aqua.gg", 
    			"com.bluestacks.home", 
    			"cn.mc.sq", 
    			"com.android.ggjb", 
    			"com.android.xxx", 
    			"mon.blue.warcat340",
    			"mon.blue.warcat521",
    			"mon.blue.warcat520",
    			"mon.blue.warcat510",
    			"mon.blue.warcat500",
    			"mon.blue.warcat400",
    			"mon.blue.warcat331",
    			"mon.blue.warcat310",
    			"mon.blue.warcat203",
    			"mon.blue.warcat332",
    			"com.google.android.xyz", 
    			"idv.aqua.bulldog", 
    			"com.google.android.kkk", 
    			"com.cih.game_cih", 
    			"com.cih.gamecih", 
    			"cn.maocai.gamekiller", 
    			"cn.luomao.gamekiller", 
    			"com.cih.gamecih2"
    	};
    
    	// 전체 App List
		PackageManager pm  = getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);
		
		int nSize = appList.size();
		int nCheat = hCheatArray.length;
		
		// 해킹앱이 있나 발견될때 까지 루프를 돈다.
    	for(int i=0; i<nSize; i++)
    	{
    		// The match is a substring test, not equality. Any installed package whose name
    		// contains an entry anywhere counts as a hit, including names that only start or end
    		// with it.
    		for(int j=0; j<nCheat; j++)
    		{
        		// 부분 겹치는 문자 찾기 (strstr과 같은 기능)
        		if(appList.get(i).packageName.indexOf(hCheatArray[j]) != -1)
        			return true;
    		}
    	}
    	// Also reached when the installed-app list is empty.
    	return false;
    }
	 
    @Override protected void onCreate (Bundle savedInstanceState)
    {        
        // Setting UnityPlayer for No Titlebar/Fullscreen App  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // requestWindowFeature must run before any content is attached, which is why it comes
        // before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        
        // Passing null stops NativeActivity from taking the window surface, so the Unity view
        // attached below does the drawing.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
                
        // The Unity View is initialized
        mUnityPlayer = new UnityPlayer(this);
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true)) {
        	getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // Falls back to mode 1 when the player settings have no "gles_mode" entry.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
        
        // false keeps the surface 16-bit, matching the RGB_565 window format set above.
        mUnityPlayer.init(glesMode, trueColor8888);
        
        View playerView = mUnityPlayer.getView();
        
        // After initialize Unity View, CheckCheatApp() will be executed
        if( CheckCheatApps() == true && m_bSecurityCreate == true)
        {
        	// The early return skips setContentView and the Kakao hookup, so the player is created
        	// but never shown. The activity only finishes when OK is pressed, and onDestroy still
        	// calls quit on the created player.
        	AlertDialog.Builder bld = new AlertDialog.Builder(this);
        	bld.setMessage("게임진행에 문제를 일으킬 수 있는 앱이 발견되었습니다. 해킹/치트앱이 설치되어 있다면 지우고 다시 실행해주세요! (Cheat Detected!)");
			bld.setNeutralButton("OK", new DialogInterface.OnClickListener(){                       public void onClick(DialogInterface dialog, int which) {       
				finish();		
				return;
			}});
			bld.setCancelable(false);
			bld.create().show(); 
			return;
        }

        setContentView(playerView);
        playerView.requestFocus();
        
        // Kakao's Unity plugin needs reference to current activity
        // We need to hook this event for using Kakao plugin
        KakaoAndroid.plugin = this;
        Intent intent = this.getIntent();
        Uri uri = intent.getData();
        KakaoAndroid.uri = uri;
        // The referrer is read from the default preferences, which are a different file from the
        // one holding the GCM registration.
        String campaign = getPrefs().getString("referrer", "");
        Log.d(TAG, "CREATE CP" + campaign);
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }
    
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            
        }
        return prefs;
    }
    
    @Override
    public void kakaoUnityExtension(String params) {
    	
    	try {
			// Exceptions are only logged, so a malformed params string from Unity cannot crash the
			// activity.
			KakaoAndroid.getInstance().execute(this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void SendPushKey(String strPushKey)
    {
        // Null or empty keys are never forwarded. The campaign is sent first, even when it is an
        // empty string, so Unity gets it before the push key.
        if(strPushKey == null || strPushKey.isEmpty())
            return;
        
        String campaign = getPrefs().getString("referrer", "");
        Log.d(TAG, "campaign : " + campaign); 
        UnityPlayer.UnitySendMessage("ExternalInterface", "_ExternalCPRegistration", campaign);
        UnityPlayer.UnitySendMessage("ExternalInterface", "_ExternalPushKeyRegistration", strPushKey);
    }

    @Override protected void onDestroy ()
    {
    	super.onDestroy();   
    	
    	
    	SolmelinBilling.getInstance().Destroy();
    	
    	// Call Unity Player onDestroy
    	mUnityPlayer.quit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    
    	// For Billing
    	if (!SolmelinBilling.getInstance().ActivityResult(requestCode, resultCode, data))
        {
    		// Billing gets the first chance at every result. Kakao and the superclass see only the
    		// results billing reports as unhandled.
    		KakaoAndroid.getInstance().activityResult(this, requestCode, resultCode, data);
    		
        	// not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void OnUnityExternalInterface(String strJSON)
    {

        JSONObject hJson = null;
        String strType = "";
		try {
			// On a parse failure strType stays "" and the command falls through to the unknown
			// branch. Purchase can only match after getString succeeded, so hJson is non-null
			// there.
			hJson = new JSONObject(strJSON);

            strType = hJson.getString("m_strType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, strType);
		
        if(strType.equals("Purchase"))
        {
        	// optString yields "" for a missing field, so a purchase still starts with an empty
        	// SKU or payload.
        	String strSKU = hJson.optString("m_strSKU");
        	String strPayload = hJson.optString("m_strPayload");
        	
        	// Purchase item
        	SolmelinBilling.getInstance().Start(this, strSKU, RC_REQUEST, mSolmelinBillingHandler, strPayload);
        	Log.d(TAG, "Call Unity Billing");
        }
        else if(strType.equals("Init"))
        {
        	InitExternalInterface();
        }
        else if(strType.equals("GetPayload"))
        {
        	UnityPlayer.UnitySendMessage("ExternalInterface", "_ExternalOnGetPayload", SolmelinBilling.getInstance().GetPayload());
        }
        else{
        	Log.d(TAG, "Unkown Unity Command : [" + strType + "]");
        }
    	
    	
    }
    
    /** UnityCP SolmelinBilling Start **/

    // The request code can be arbitrary but must remain consistent
    // throughout the application.
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;
    
    private final SolmelinBillingHandler mSolmelinBillingHandler = new SolmelinBillingHandler() {

        public void handleMessage(Message msg) {
        	

        	// Messages without a string under "obj" are dropped without notifying Unity.
        	String strData = msg.getData().getString("obj");

        	if(strData != null)
        	{	            	
        		// BILLING_SUCCESS means the purchase succeeded
        		if(msg.what == SolmelinBilling.BILLING_SUCCESS)
        		{
            		UnityPlayer.UnitySendMessage("ExternalInterface", "_ExternalBillingComplete", strData);
        		}
        		else
        		{
            		// Any what other than BILLING_SUCCESS is reported to Unity as a failure.
            		UnityPlayer.UnitySendMessage("ExternalInterface", "_ExternalBillingFail", strData);
        		}                	
        	}
        }
    };
    /** UnityCP SolmelinBilling End **/
    
    
    private void InitExternalInterface()
    {
    	// The work is posted to the UI thread because checkPlayServices may show an error dialog.
    	runOnUiThread(new Runnable() 
    	{
            public void run() 
            {
            	InitGoogleService();
            }
    	});
    }
    
    private void InitGoogleService()
    {
    	 Log.d(TAG, "Start Init ExternalInterface");
         // Billing is initialised even when the Play Services check below fails.
         SolmelinBilling.getInstance().init(this, mSolmelinBillingHandler);

         try {
                 Log.d(TAG, "GCM1");
                 context = getApplicationContext();
                 Log.d(TAG, "GCM2");

                 // Check device for Play Services APK. If check succeeds, proceed with
                 //  GCM registration.
                 if (checkPlayServices()) {
                	 	Log.d(TAG, "GCM3");
                         gcm = GoogleCloudMessaging.getInstance(this);
                         Log.d(TAG, "GCM4");
                         regid = getRegistrationId(context);
                         Log.d(TAG, "GCM5");

                         // Empty means either no stored ID or a stored ID from an older app
                         // version. Both cases re-register.
                         if (regid.isEmpty()) {
                        	 	Log.d(TAG, "GCM6");
                                   registerInBackground();
                         } else {
                        	 	// Push Key 등록
                        	 SendPushKey(regid);
                         }
                 } else {
                         Log.i(TAG, "No valid Google Play Services APK found.");
                 }
         } catch (Exception e) {
                 e.printStackTrace();
         }
    }
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Both the recoverable case and the non-recoverable case return false, so GCM is skipped.
        // A recoverable error shows a dialog using request code 9000, and its result arrives in
        // onActivityResult. Any other error finishes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // Integer.MIN_VALUE as the default means an ID stored without a version never matches the
        // current version code.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // The file is named after the class's simple name, so renaming the class loses the stored
        // ID and forces a fresh registration.
        return getSharedPreferences(UnityPlayerNativeActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() 
    {
    	
    	Log.d(TAG, "GCM7");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    Log.d(TAG, "GCM8");
                	if (gcm == null) {
	                	Log.d(TAG, "GCM9");
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
	               	Log.d(TAG, "GCM10");
                    // register blocks on the network, which is why it runs inside doInBackground.
                    // If it throws IOException, nothing is stored, and the next Init retries.
                    regid = gcm.register(SENDER_ID);
                    Log.d(TAG, "GCM11");
                    
                    msg = "Device registered";
                    
                    // The key reaches Unity from this worker thread before it is persisted.
                    Log.d(TAG, "GCM12");
                    
                    // Push Key 등록
                    SendPushKey(regid);

                    Log.d(TAG, "GCM13");
                    
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {

                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
            @Override
            protected void onPostExecute(String msg) {
            	Log.d(TAG, msg + "\n");
            }
        }.execute(null, null, null);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which is acceptable here because the caller runs off the UI
        // thread.
        editor.commit();
    }
    
    OnSharedPreferenceChangeListener listener = new OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (sharedPreferences == null || !(key.equals("referrer"))) return;

            Log.d(TAG, "CHCP" + sharedPreferences.getString("referrer", ""));
           
        }
    };
    
    /** Handling the Android main lifecycle events called from NativeActivity (GLSurfaceView by Unity or plain SurfaceView) **/
    @Override protected void onPause ()
    {
        super.onPause ();
        mUnityPlayer.pause();
    }
    
    @Override protected void onResume ()
    {
        super.onResume ();
        
        mUnityPlayer.resume();
        
        KakaoAndroid.getInstance().resume(this);
    }
    
    // Pass configuration changes such as orientation on to the player
    @Override public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // Only ACTION_MULTIPLE events go straight to the player. All other key events use the
        // normal dispatch path.
        return event.getAction () == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.onKeyMultiple (event.getKeyCode (), event.getRepeatCount (), event) : super.dispatchKeyEvent (event);
    }
    /**
     * Implements the Kakao plugin callback by forwarding it unchanged to Unity.
     */
    @Override public void sendMessage (String target, String method, String params) {
    	UnityPlayer.UnitySendMessage(target, method, params);
    }
}
