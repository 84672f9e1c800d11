/*
 * Wraps the in-app billing helper in one shared instance that sets up billing, launches purchases,
 * consumes owned items and reports outcomes to a Handler. init stores the handler and starts an
 * async setup; on success the inventory is queried and each owned consumable from the SKU list is
 * consumed one at a time, chained through the consume callback. Start launches a purchase whose
 * result must be fed back through ActivityResult, and a successful purchase of the requested SKU
 * is then consumed. Each consume ends in a BILLING_SUCCESS message carrying a JSON receipt, or in
 * BILLING_FAIL with the result text.
 */
package com.solmelin.birds.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.solmelin.birds.util.IabHelper;
import com.solmelin.birds.util.IabResult;
import com.solmelin.birds.util.Inventory;
import com.solmelin.birds.util.Purchase;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SolmelinBilling {
	//--------------------------------------
	//	Constant.
	//--------------------------------------
	public static final int BILLING_SUCCESS = 1;
	/**
	 * Both codes become Message.what in SendMessage, and the receiver tells outcomes apart only by
	 * these values.
	 */
	public static final int BILLING_FAIL = 2;

	static final String TAG = "TENBIRDS";

	// SKUs of the consumable products checked for auto-consumption
	static final String m_hSKUArray[] = { "com.solmelin.birds4kakao.stars010",
		                                  "com.solmelin.birds4kakao.stars020",
		                                  "com.solmelin.birds4kakao.stars030",
		                                  "com.solmelin.birds4kakao.stars040",
		                                  "com.solmelin.birds4kakao.stars050",
		                                  "com.solmelin.birds4kakao.stars060" };	

	//---------------- GoogleMarket Key ------------------------//
    static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg+hD1J9jFTWk1+VuDhE0NZ6y8tEhWc/kvY1l39zPWvY1R1ZQnKIoufd6oKhdO2lx71hye3YJ8f/Yue4+a7NhBuQA24cPdRrBWKAkwJsjfSCVDqE3Pan2i+X9lB9OyHo/rREx3GrY1njeI7X2XzfcUI0+/8LRGE1HmauHdHIgtDjRq7i3IRibAnAL3EvMK7Ykez0Bs8tDLGeocELUblTorGmpW7ktWa0oD8ijNQaYe0+WEECk6zg+f/DRS+yTtoOycPqr3uPLfWmyKnMurNI9KBYMMzA5XHAJ9qBp3uUlzEXrKQhGF/Ktt6jgyIuPBPe6SjfNWudhpPjwwKs2AN5upQIDAQAB";
    
    //---------------- Private Data --------------------------//    
	private static SolmelinBilling instance = null;
    /**
     * Set by init and nulled by Destroy; every callback checks it for null, so a result arriving
     * after Destroy is dropped.
     */
    private IabHelper mHelper;	
    
	/**
	 * SKU of the purchase last started by Start; a finished purchase is consumed only when its SKU
	 * equals this one.
	 */
	private String		m_strSKU = "";
	private String		m_strPayload = "";
	/**
	 * Position in m_hSKUArray where the next AutoConsumeCheck resumes; reset to 0 each time a
	 * fresh inventory arrives.
	 */
	private int			m_nAutoConsumeIndex = 0;
	/**
	 * Inventory snapshot from the last successful query; it is not refreshed after consuming, so
	 * the index is what stops an item being consumed twice.
	 */
	private	Inventory	m_hMyInventory = null;
	/**
	 * Receives every message from SendMessage; init or Start must set it before any callback
	 * fires.
	 */
	private	Handler		m_hMainHandler = null;   	
    
						
    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share the state fields.
     */
    static public SolmelinBilling getInstance() {
      if(instance == null) {
        instance = new SolmelinBilling();
      	}
      return instance;
    	}    	
    
    //---------------- Public Function ------------------------//        
	public int init(Activity context, SolmelinBillingHandler handler) {
        /* The app-specific public key, used by the helper to verify
         * the signatures of purchase data.
         */
        String base64EncodedPublicKey = SolmelinBilling.base64EncodedPublicKey;
 
        mHelper = new IabHelper(context, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(true);
        
        m_hMainHandler = handler;
        
        // Setup is asynchronous; the inventory query and auto-consume run only after it succeeds,
        // and a setup failure is only logged, with no message to the handler.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                
            	Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                if( mHelper == null ) {
                	// Destroy may have run while setup was still in progress.
                	return;
                }
                Log.d(TAG, "Setup successful. Querying inventory.");
                // Its listener starts the auto-consume chain over the owned SKUs.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
        
        // Always 0, because setup finishes later in the listener.
        return 0;
	}		

	//--------------------------------------------------------------
	//
	//--------------------------------------------------------------
	public void Start(Activity context, String strSKU, int nRequestCode, SolmelinBillingHandler handler, String developerPayload) {

		m_strSKU = strSKU;
		m_hMainHandler = handler;

		// request the pruchase ============================================>
        mHelper.launchPurchaseFlow(context, strSKU, nRequestCode,
                mPurchaseFinishedListener, developerPayload);
        
        Log.d(TAG, "Start Solmelin Purchase!");
	}
	
	public String GetPayload() {
		// Holds whatever verifyDeveloperPayload saw last, which may come from an auto-consumed
		// inventory item rather than the latest purchase; null becomes an empty string.
		return m_strPayload != null ? m_strPayload : "";
	}
	
	//--------------------------------------------------------------
	//
	//--------------------------------------------------------------
	public void Destroy() {

        if (mHelper != null) mHelper.dispose();
        // Once this is null, every pending callback returns early and ActivityResult reports
        // false.
        mHelper = null;
	}
	
	/**
	 * Must be called from the activity's result handling so the helper can finish a flow started
	 * by Start; true means the helper took the result, false means the caller should handle it.
	 */
	public boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		
        if(mHelper == null) return false;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            return false;
        }
        else {
            return true;
        }
	}
	
	
	//---------------- Private Function ------------------------//
	private void AutoConsumeCheck() {
      
		// Consumes at most one owned SKU per call, starting at m_nAutoConsumeIndex, and the
		// consume callback calls back here. Example: with stars020 and stars050 owned, the first
		// call skips index 0, consumes index 1 and leaves the index at 2; the next call skips 2
		// and 3, consumes 4 and leaves 5; the last call finds nothing at 5 and ends with the index
		// at 6.
		int nSKUCount = m_hSKUArray.length;
		for( int i=m_nAutoConsumeIndex; i<nSKUCount; i++ ) {

			m_nAutoConsumeIndex = i;
			String strSKU = m_hSKUArray[i];
			Purchase hPurchase = m_hMyInventory.getPurchase(strSKU);
			if (hPurchase != null && verifyDeveloperPayload(hPurchase)) {

				Log.d( TAG, strSKU + " : Consuming it." );
				mHelper.consumeAsync(m_hMyInventory.getPurchase(strSKU), mConsumeFinishedListener);
				// Pointing past the SKU being consumed keeps the snapshot, which still lists it,
				// from consuming it again.
				m_nAutoConsumeIndex++;
				return;
			}
			else {
				Log.d( TAG, strSKU + " : NONE" );
			}
		}

		// When the scan runs out, the index ends beyond the array, so later calls skip the loop
		// until a new inventory resets it.
		m_nAutoConsumeIndex++;
	}
	
	/**
	 * Builds the JSON string sent with BILLING_SUCCESS, holding the SKU, the signature, and the
	 * payload and original purchase JSON each Base64-encoded from UTF-8.
	 */
	private String GetBillingResult(Purchase hPurchase) {
		
		String 	strPayload = hPurchase.getDeveloperPayload();
		String	str64Receipt = hPurchase.getOriginalJson().toString();
		String 	strItemSKU = hPurchase.getSku();

		try {
			// NO_WRAP keeps the encoded text on one line with no line breaks.
			str64Receipt = Base64.encodeToString(str64Receipt.getBytes("UTF-8"), 
                    Base64.NO_WRAP);
			strPayload = Base64.encodeToString(strPayload.getBytes("UTF-8"),
					Base64.NO_WRAP);
			
		} catch (UnsupportedEncodingException e1) {
			// Any value not yet encoded when this is reached stays as plain text.
			e1.printStackTrace();
		}
		
		JSONObject hJson = null;
		try {
			hJson = new JSONObject();
			
			hJson.put("m_strType", 				"1"); 						
			hJson.put("m_strItem", 				strItemSKU); 			// purchased item	
			hJson.put("m_strPayload", 			strPayload); 			// payload	
			hJson.put("m_strReceipt", 			str64Receipt); 				// Purchase receipt
			hJson.put("m_strSignature", 		hPurchase.getSignature()); // Purchase Verification Signing	

			Log.d(TAG, "EBILL-SIG:"+hPurchase.getSignature()+":END");
			Log.d(TAG, "EBILL-REC:"+str64Receipt+":END");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hJson.toString();
	}
	
	/**
	 * Puts the code in what and the text in the Bundle under key "obj"; the handler processes it
	 * on its own thread after this returns.
	 */
	public void SendMessage(int nResult, String strMsg) {
		
		Message hMsg =  m_hMainHandler.obtainMessage();
		hMsg.what = nResult;
		
		Bundle hBundle = new Bundle();
		hBundle.putString("obj", strMsg);
		hMsg.setData(hBundle);
		
		m_hMainHandler.sendMessage(hMsg);
	}	
	
	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		m_strPayload = payload;

		/*
		 * The payload is only stored here; every purchase is accepted.
		 */

		return true;
	}

	void complain(String message) {
		Log.e(TAG, "**** Solmelin Billing Error : " + message);
	}	
	
    //---------------- Listener ------------------------//    	
	// Callback for when a purchase is finished
    IabHelper. OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure is reported with BILLING_FAIL here, but success sends nothing, because
        // BILLING_SUCCESS comes only from the consume callback.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            
            if( mHelper == null ) return;
            
            if (result.isFailure()) {
                SendMessage(BILLING_FAIL, result.toString());
                complain("Error purchasing: " + result);
                return;
            }        
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            
            Log.d(TAG, "Purchase successful.");

            // A successful purchase of any other SKU is neither consumed nor reported.
            if (purchase.getSku().equals(m_strSKU)) {
         	   
            	// Let's peform autoconsume for the product from Android.
    			Log.d( TAG, m_strSKU + " : consumption." );
                // Its callback also resumes AutoConsumeCheck from the stored index.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };   
    
 // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if( mHelper == null ) return;
            
            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            m_hMyInventory = inventory;
            // Restarting at 0 checks the whole SKU list against the new snapshot.
            m_nAutoConsumeIndex = 0;
            AutoConsumeCheck();
        }
    };
    
//Callback for when a purchase is consumed
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        	if( mHelper == null ) return;

        	// Every consume, whether from a purchase or from the scan, sends its own message, so
        	// one inventory query can produce several.
        	if( result.isSuccess() ) {
        		Log.d(TAG,"Consuming Complte !");
        	
        		String strReceipt = GetBillingResult(purchase);
        		Log.d(TAG,"=========UNITY COMMAND : " + strReceipt);
            
        		SendMessage(BILLING_SUCCESS, strReceipt);
        	}
        	else {
        		complain("Error while consuming: " + result);
        		SendMessage(BILLING_FAIL, result.toString());
        	}                       
        	
        	// Runs after success and failure alike, so one failed consume does not stop the
        	// remaining owned SKUs from being tried.
        	AutoConsumeCheck();
        }
    };     
}
