/*
 * Manages interstitial and banner ads from Google Mobile Ads, gated by a first-run date kept in
 * the default shared preferences and by the day limit in the service's ad schedule. The
 * constructor records that date on first run. Once the limit has passed, it starts loading each
 * configured interstitial; the first-usage one loads only if an earlier construction already
 * passed the day check and set its flag. The show methods display a loaded interstitial unless the
 * in-app purchase manager has a policy with in-app disabled. Banners are built on each request
 * under the same gates.
 */
package com.app.vodioapp.ui.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.app.data.InAppPurchaseManager;
import com.app.data.MediaService;
import com.app.data.ads.AdConfig;
import com.app.data.ads.AdSchedule;
import com.app.data.ads.AdUnitIds;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.util.ImageUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class AdsManager
{
  /**
   * Used for preferences, ad views and display metrics.
   */
  private Context context;
  /**
   * Each stays null when its unit id is missing or the day check fails, and the matching show
   * method then returns false.
   */
  private InterstitialAd primaryAd, secondaryAd, thirdAd;
  /**
   * Loaded only when the first-usage flag was already 1 at construction; setFirstUsageListener
   * waits on this ad.
   */
  InterstitialAd firstUsageAd;

  public AdsManager(final Context context, final MediaService vodioService)
  {
	this.context = context;
	
	Date date = null;
	
	// The date is written only when none can be read, so it marks the first construction; a stored
	// value that fails to parse also counts as missing and is overwritten with now.
	if( (date = readDate("ads_manager_is_start_date")) == null )
	{
	  date = new Date();
	  // Same pattern and UTC zone as readDate, so the stored string parses back to the same
	  // instant.
	  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	  sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	  String formatted = sdf.format(date);

	  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	  SharedPreferences.Editor editor = prefs.edit();
	  editor.putString("ads_manager_is_start_date", formatted);
	  // commit stores the value before isInAdWindow reads it back through readDate a few lines on.
	  editor.commit();
	}
	
	AdConfig config;
	AdSchedule schedule;
	AdUnitIds unitIds;
	
	if( (config = vodioService.getStatus()) != null )
	{
	  if( (schedule = config.getSchedule()) != null )
	  {
		// Loading happens only when isInAdWindow is false, meaning at least daysLimit whole days
		// have passed; with a limit of 3 and a start 2 days ago nothing loads.
		if( !isInAdWindow(schedule) )
		{
			if( (unitIds = schedule.getUnitIds()) != null )
			{
				if( unitIds.getPrimaryId() != null )
				{
					primaryAd = loadInterstitial(unitIds.getPrimaryId());
				}
			  
				if( unitIds.getSecondaryId() != null )
				{
					secondaryAd = loadInterstitial(unitIds.getSecondaryId());
				}
				
				if( unitIds.getFirstUsageId() != null )
				{
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				  // Read before the flag is set below, so the first construction that passes the
				  // day check sees 0 and skips this ad, and later ones load it.
				  int firstShown = prefs.getInt("ads_manager_is_first_usage", 0);
				  if( firstShown == 1 )
				  {
					firstUsageAd = loadInterstitial(unitIds.getFirstUsageId());
				  }
				}
				
				if( unitIds.getThirdId() != null )
				{
				  thirdAd = loadInterstitial(unitIds.getThirdId());  
				}
			}
			
			// Set whenever the day check passes, even when unitIds is null.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ads_manager_is_first_usage", 1);
			editor.commit();
		}	  
	  }
	}
  }
/**
 * Only starts an asynchronous load; the ad is returned at once and must pass isLoaded before it
 * can show.
 */
private InterstitialAd loadInterstitial(final String adUnitId) 
{
	InterstitialAd interstitialAd = new InterstitialAd(context);
	interstitialAd.setAdUnitId(adUnitId);
	AdRequest request = new AdRequest.Builder().build();
	interstitialAd.loadAd(request);
	return interstitialAd;
	
}
  
  /**
   * Returns false without showing when the purchase gate applies or the ad is null or still
   * loading; otherwise shows it and wraps the caller's listener in a ShownAdListener.
   */
  private static Boolean showIfReady(final AdListener adListener, final InterstitialAd interstitialAd)
  {
	InAppPurchaseManager inapp = MainActivity.getInAppPurchaseManager();
	// The same purchase gate guards getAdUnits and setFirstUsageListener.
	if((inapp != null) && (inapp.hasPolicy() && !inapp.isInAppEnabled())) return false;
	
	if( interstitialAd != null && interstitialAd.isLoaded() )
	{
	  interstitialAd.show();
	  interstitialAd.setAdListener(new ShownAdListener(adListener, interstitialAd));
	  return true;
	}
	else
	{
	  return false;
	}
  }
   
  private boolean isInAdWindow(final AdSchedule schedule)
  {
	boolean result = false;
	
	if(schedule != null)
	{
	  final int days = schedule.getDaysLimit();
	  
	  Date startDate = this.readDate("ads_manager_is_start_date");
	  Date nowDate = new Date();
	  
	  if(startDate != null)
	  {
	    // Integer division truncates to whole days: 47 hours since start gives 1, which is below a
	    // limit of 2, so the result is true. With no stored start date the result stays false.
	    long days_passed = (nowDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);
	    if(days_passed < days) result = true;
	  }
	}
	
	return result;
  }

  private  AdView createBanner(final String unitId)
  {
	AdView adView = new AdView(this.context);

	// SMART_BANNER lets the ad size follow the screen width.
	adView.setAdSize(AdSize.SMART_BANNER);
	adView.setAdUnitId(unitId);
	
	AdRequest.Builder builder = new AdRequest.Builder();
	AdRequest adRequest = builder.build();
	
	adView.loadAd(adRequest);
	return adView;
  }

  private Date readDate(final String name)
  {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	// Null covers both an absent key and a string that fails to parse.
	String read = prefs.getString(name, null);
	Date result = null;
	
	if( read != null )
	{
	  try
	  {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		result = sdf.parse(read);
		return result;
	  }
	  catch( ParseException e ){	}
	}
	
	return null;
  }
  
  /**
   * Re-checks the purchase gate and day limit on every banner request, reading the status from
   * MainActivity's content service rather than the service given to the constructor.
   */
  private AdUnitIds getAdUnits()
  {
	InAppPurchaseManager inapp = MainActivity.getInAppPurchaseManager();
	if((inapp != null) && (inapp.hasPolicy() && !inapp.isInAppEnabled())) return null;
	
	AdConfig config;
	AdSchedule schedule;
	AdUnitIds unitIds;

	if( (config = MainActivity.getContentService().getStatus()) != null )
	{
	  if( (schedule = config.getSchedule()) != null )
	  {
		if( !this.isInAdWindow(schedule) )
		{
		  unitIds = schedule.getUnitIds();
		  return unitIds;
		}
	  }
	}
	
	return null;
  }
  
  /**
   * Builds a new AdView on each call, which starts loading at once; null when gated or no first
   * banner id is set.
   */
  public final View getFirstBanner()
  {
	AdUnitIds unitIds;

	if((unitIds = this.getAdUnits()) == null)
	{
	  return null;
	}

	if(unitIds.getFirstBannerId() != null)
	{
	  return this.createBanner(unitIds.getFirstBannerId());
	}
	else
	{
	  return null;
	}
  }

  public final Boolean showPrimaryInterstitial(final AdListener listener)
  {
	return showIfReady(listener, primaryAd);
  }

  public final View getSecondBanner()
  {
	AdUnitIds unitIds;

	if((unitIds = this.getAdUnits()) == null)
	{
	  return null;
	}

	if(unitIds.getSecondBannerId() != null)
	{
	  return this.createBanner(unitIds.getSecondBannerId());
	}
	else
	{
	  return null;
	}
  }

  public final Boolean showSecondaryInterstitial(final AdListener listener)
  {
	return showIfReady(listener, secondaryAd);
  }

  /**
   * Returns 180 only in portrait when the screen, after ImageUtil.toDp, is over 650 high and 400
   * wide; otherwise 100. A 360 by 640 portrait screen gives 100.
   */
  @SuppressWarnings("deprecation")
  public final float getBannerHeight()
  {
	int height, width;
	Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	// Display.getSize is absent on older platforms and raises NoSuchMethodError there, so the
	// deprecated getters are used instead.
	try
	{
	  Point size = new Point();
	  display.getSize(size);
	  width = size.x;
	  height = size.y;
	}
	catch(NoSuchMethodError e)
	{
	  width = display.getWidth(); //deprecated
	  height = display.getHeight(); //deprecated
	}

	float result = 100.0f;

	Configuration conf = this.context.getResources().getConfiguration();
	int  orientation = conf.orientation;	
	if (orientation == Configuration.ORIENTATION_PORTRAIT)
	{
	  height = ImageUtil.toDp(height, context);
	  width = ImageUtil.toDp(width, context);

	  if (height > 650 && width > 400)
	  {
		result = 180.0f;
	  }
	}

	return result;
  }

  public final Boolean showFirstUsageInterstitial(final AdListener listener)
  {
	return showIfReady(listener, firstUsageAd);
  }

  public final Boolean showThirdInterstitial(final AdListener listener)
  {
    return showIfReady(listener, thirdAd);
  }
  
  /**
   * Returns false when gated or the ad was never created, shows at once if already loaded, and
   * otherwise installs a LoadedAdListener built from this manager and the caller's listener,
   * returning true although nothing has been shown yet.
   */
  public final Boolean setFirstUsageListener(final AdListener listener)
  {
	InAppPurchaseManager inapp = MainActivity.getInAppPurchaseManager();
	if((inapp != null) && (inapp.hasPolicy() && !inapp.isInAppEnabled())) return false;
	
	if( firstUsageAd == null ) return false;
	if( firstUsageAd.isLoaded() ) return showFirstUsageInterstitial(listener);
	firstUsageAd.setAdListener(new LoadedAdListener(this, listener));
	return true;
  }

}
