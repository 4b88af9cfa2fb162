/*
 * Runs the splash screen: it binds the Play billing service, loads app data and then either shows
 * a first-usage or interstitial ad or goes straight to the main screen. onResume lays out the
 * background and logo, then starts loading. checkPurchases sets the initialized flag, which
 * showAds needs before it acts. showAds also waits for the static vodioService. The static fields
 * are shared by every instance, so a loaded service and its check time outlive this activity.
 */
package com.app.vodioapp.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Display;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.app.data.AppSession;
import com.app.data.AppSettings;
import com.app.data.InAppPurchaseManager;
import com.app.data.SessionLoader;
import com.app.data.MediaService;
import com.app.vodio.R;
import com.app.vodioapp.ui.channel.AdsManager;
import com.app.vodioapp.ui.dialogs.DialogBuilder;
import com.google.c.a.a.a_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	protected Handler handler;
	
	protected Runnable timeoutRunnable;
	
	static MediaService vodioService;

	static SessionLoader sessionLoader = null;

	/**
	 * Compared against the current time in startLoad to force a reload once an hour has passed.
	 */
	static Date lastCheckTime;
	
	IInAppBillingService billingService;
	
	/**
	 * Ensures stored purchases are cleared only once per activity instance, even if checkPurchases
	 * is called again with a continuation token.
	 */
	private boolean restored = false;
	
	boolean initialized = false;

	
    static MediaService getVodioService()
    {
    	return vodioService;
    }
    
    static void clearAll()
    {
    	vodioService = null;
    	
    	sessionLoader = null;
    }
	
    static void clearVodioService()
    {
    	vodioService = null;
    }
    
    static SessionLoader getSessionLoader()
    {
    	return sessionLoader;
    }
    
    static void showCommunicationError(SplashActivity activity, Throwable error)
    {
    	// The dialog is kept on the activity so onConnectionChanged can dismiss it when the
    	// connection returns.
    	activity.dialog = new DialogBuilder(activity)
    			.setPositiveButton(activity.getString(R.string.ok), new OkButtonListener(activity))
    			.setMessage(activity.getString(R.string.communication_failed) + error.getLocalizedMessage())
    			.setTitle(R.string.error)
    			.build();
    }
	
	@Override
    protected final int getRequestCode() {
        return 111;
    }
	
	@Override
    protected final int getViewId() {
    	return R.id.splash_view;
    }
	
	Dialog dialog;
	
	@Override
	public final void onConnectionChanged(boolean hasConnection, String message)
	{
		super.onConnectionChanged(hasConnection, message);
		
		if (hasConnection)
		{
			// Reloads only if nothing has been loaded yet; a connection change after a successful
			// load is ignored.
			if (vodioService == null) {
				
				if (dialog != null) {
					dialog.dismiss();
				}
				
				startLoad();
			}
		}
	}
    
    AppSettings session = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
    	
    	a_2.a(this);
    	
    	session = AppSession.getInstance(this);
    	
    	MainActivity.init(this);
    	
        setContentView(R.layout.activity_splash);
        
        this.logo = (ImageView)findViewById(R.id.splash_logo);
        
        this.serviceConnection = new BillingConnection(this);
        
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        
        // BIND_AUTO_CREATE starts the billing service if it is not running; the binding is
        // released in onDestroy.
        bindService(billingIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
	private ServiceConnection serviceConnection;
	
    final void checkPurchases(String continuationToken) {
    	
    	try
    	{
			// Version 3 of the billing API, querying managed "inapp" items; a null
			// continuationToken asks for the first page.
			Bundle response = billingService.getPurchases(3, getPackageName(), "inapp", continuationToken);
			
			int responseCode = response.getInt("RESPONSE_CODE");
			
			// Set before the response code is checked, so showAds can proceed even when the query
			// failed.
			initialized = true;
			
			if (responseCode == 0)
			{
				 ArrayList<String> itemsList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				 
				 InAppPurchaseManager inAppPurchaseManager = MainActivity.getInAppPurchaseManager();
				 if (inAppPurchaseManager != null)
				 {
					 if (!restored)
					 {
						 inAppPurchaseManager.clearPurchase();
						
						 restored = true;
					 }
					 
					 if (itemsList.size() > 0)
					 {
						 for (int i = 0; i < itemsList.size(); i++)
						 {
							 String json = itemsList.get(i);
							 
							 inAppPurchaseManager.recordPurchase(new JSONObject(json));
							 
							 // showAds runs once for each recorded purchase, so with three
							 // purchases it is reached three times.
							 showAds();
						 }
					 }
					 else
					 {
						 showAds();
					 }
				 }
				 else {
					 showAds();
				 }
			 }
    	}
    	catch (RemoteException ex) { }
    	catch (JSONException ex) { }
	}

	@Override
	public void onDestroy()
    {
    	super.onDestroy();
    	
    	// The connection is unbound only once billingService has been set.
    	if (this.billingService != null) {
    		unbindService(this.serviceConnection);
    	}
    }

	final void startLoad()
	{
		// Reloads when no service exists or the last check is at least 3,600,000 ms old. For
		// example, a check 50 minutes ago with a live service skips loading and opens the main
		// screen.
		if (vodioService == null ||
				lastCheckTime == null || new Date().getTime() - lastCheckTime.getTime() >= 1000 * 60 * 60)
		{
	        AdLoadCallback loadCallback = new AdLoadCallback(this, this);
	        
	        if (session.getUserId() == null)
	        {
	        	// A user without an id must first be created; the fetch callback wraps
	        	// loadCallback.
	        	session.createUserAsync(new AdFetchCallback(this, loadCallback, this));
	        }
	        else
	        {
        		List<Integer> savedCategories = SelectTopicsActivity.getSelectedTopics();

        		// Saved topic choices are pushed only when a session loader already exists.
        		if (savedCategories != null && sessionLoader != null)
        		{
        			SessionLoader.savePreferences(savedCategories);
        		}

	        	session.startInitialDataLoad(loadCallback);
	        }	        
		}
		else
		{
			openMain();
		}
	}

	final void showAds()
	{
		// Both the purchase check and the data load must have finished; whichever finishes first
		// returns here without effect.
		if (initialized && vodioService != null)
		{
			// Stays true unless an ad or first-usage screen takes over, in which case the main
			// screen is not opened here.
			boolean override = true;
			
			AdsManager adsMgr = MainActivity.getAdsManager();
			
			if (adsMgr != null)
			{
				override = !showFirstUsage();
				
				if (override == true)
				{
					AdCallback callback = new AdCallback(this, this);
					
					override = !adsMgr.showPrimaryInterstitial(callback);
					
					// An interstitial is showing; TimeoutRunnable runs after 7000 ms as a
					// fallback.
					if (override == false)
					{
						handler = new Handler();
						
						timeoutRunnable = new TimeoutRunnable(this);
						
						// delay for 7 sec.
					    handler.postDelayed(timeoutRunnable, 7000);
					}
				}
			}
		    
			if (override == true) {
				openMain();
			}
		}
	}
	
	final Boolean showFirstUsage()
	{
		return MainActivity.getAdsManager().setFirstUsageListener(new PurchaseCallback(this));
	}
	
	final void openMain()
    {
		// Posted rather than run directly, so the switch happens after the current callback
		// returns.
		new Handler().post(new MainStarter(this));
    }
    

	private ImageView logo;
	
    @SuppressLint("NewApi")
	private void applyOrientation(int orientation)
    {
    	ImageView bgImage = (ImageView)findViewById(R.id.splash_bg);
    	if (orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		bgImage.setImageResource(R.drawable.splash_portrait_bg);
    	}
		else
		{
			bgImage.setImageResource(R.drawable.splash_horizontal_bg);
		}
		
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)logo.getLayoutParams();
        
        Display display = getWindowManager().getDefaultDisplay();
        int height;
        try {
        	Point size = new Point();
        	display.getSize(size);
        	height = size.y;
        }
        catch (NoSuchMethodError ex) {
        	// Display.getSize is missing on older platforms
        	height = display.getHeight();
        }
        
        // Places the logo 35% of the free vertical space from the top. For example, a 1920-pixel
        // screen and a 400-pixel logo give (1920 − 400) × 0.35 = 532.
        layoutParams.setMargins(0, (int)((height - logo.getHeight()) * 0.35), 0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	super.onWindowFocusChanged(hasFocus);
        // Runs once the window has focus, when the logo's measured height is known.
        applyOrientation(getBaseContext().getResources().getConfiguration().orientation);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
    	super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    @Override
	protected void onResume()
	{
    	super.onResume();
    	
    	applyOrientation(getBaseContext().getResources().getConfiguration().orientation);
        
        // Each resume rechecks the one-hour window, so returning later may trigger a fresh load.
        startLoad();
        
        // DelayedStart is posted 100 ms after the load has been started.
        new Handler().postDelayed(new DelayedStart(this), 100);
	}
}
