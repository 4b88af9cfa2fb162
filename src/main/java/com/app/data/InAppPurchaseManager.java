/*
 * Enforces a free trial and a daily video quota using the TrialPolicy taken from the service's
 * AdConfig, and keeps every counter and timestamp in the default SharedPreferences. init must run
 * first: it stores the policy and records the first-login time from which trial days are counted.
 * isTrialOver and getRemainingTrialDays measure the trial. After the trial, recordWatch counts
 * videos in 24-hour windows and canWatchVideo turns a reached limit into a one-day lockout stored
 * as a date. Dates are kept as UTC strings in one fixed pattern, and Boolean arrays as a size key
 * plus one key per index.
 */
package com.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import com.app.data.ads.AdConfig;
import com.app.data.inapp.TrialPolicy;
import org.json.JSONException;
import org.json.JSONObject;

public final class InAppPurchaseManager {
    private boolean enabled;
    private TrialPolicy policy;
    private Context context;

    public InAppPurchaseManager(Context context) {
        this.context = context;
    }

    /**
     * Reflects only whether init found an AdConfig; it stays false until then.
     */
    public final Boolean getEnabled() {
    	return enabled;
    }
    
    /**
     * If the service reports no AdConfig, enabled and policy are left unchanged and no login time
     * is recorded.
     */
    public final void init(MediaService service) {
        AdConfig config = service.getStatus();
        if (config != null) {
            enabled = true;
            policy = config.getPolicy();
        }
        else return;

        // set first login time if not already set
        Date d = loadDate("inapp_manager_first_login_time");
        // The first-login time is written once and later init calls keep it, so the trial clock
        // keeps counting from the first run.
        if (d == null) {
            saveDate("inapp_manager_first_login_time", new Date());
        }
    }

    /**
     * A purchase is recorded only when the JSON has a productId; the product value itself is not
     * stored, only a flag of 1.
     */
    public final void recordPurchase(JSONObject object) {
        try {
            object.getString("productId");
        }
        catch (JSONException e) {
            return;
        }
        saveInt("inapp_manager_is_purchased", 1);
    }

    /**
     * Requires init to have set a policy.
     */
    public final List getPurchases() {
        return policy.getPurchases();
    }

    /**
     * With in-app inactive this returns false; otherwise watching is allowed until the trial ends.
     */
    public final Boolean isWatchAllowed() {
        if (isInAppEnabled()) {
            return !isTrialOver();
        }
        else return false;
    }

    public final Boolean hasPolicy() {
        return policy != null;
    }

    /**
     * In-app counts as active only with a policy whose purchase list is not empty and no recorded
     * purchase; a null purchase list still counts as active. After recordPurchase sets the flag
     * this returns false until clearPurchase removes it.
     */
    public final Boolean isInAppEnabled() {
        if (policy != null) {
            List purchases = policy.getPurchases();
            if (purchases != null && purchases.size() == 0)
                return false;
            if (loadInt("inapp_manager_is_purchased") == 1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the milliseconds until the lockout date, or 0 when watching is allowed, no lockout
     * exists or it has passed. The canWatchVideo call can itself clear an expired lockout or start
     * a new one.
     */
    public final long getRemainingWatchTime() {
        if (!canWatchVideo()) {
            Date dateLastWatchedPlusDay = loadDate("inapp_manager_net_watching_time");
            Date currentDate = new Date();
            if (dateLastWatchedPlusDay != null) {
                long diff = dateLastWatchedPlusDay.getTime() - currentDate.getTime();
                if(diff >0){
                    return diff;
                }else{
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * During the trial this always allows watching. After it, a stored lockout date blocks until
     * it passes, and is then cleared together with the count. Without a lockout, a count that has
     * reached the policy's video limit starts a lockout one calendar day ahead.
     */
    public final Boolean canWatchVideo() {
        // check if free trial is over
        if (!isTrialOver())
            return true;

        Date dateLastWatchedPlusDay = loadDate("inapp_manager_net_watching_time");
        Date currentDate = new Date();
        if (dateLastWatchedPlusDay != null) {
            // if day has passed then user can see videos
            if (currentDate.compareTo(dateLastWatchedPlusDay) > 0) {
                // Clearing both keys restarts the quota, so the next recordWatch begins counting
                // again from 1.
                removeKey("inapp_manager_net_watching_time");
                removeKey("inapp_manager_number_of_videos_watched");
                return true;
            } else {
                return false;
            }
        } else {
            int numberOfVideosWatched = loadInt("inapp_manager_number_of_videos_watched");
            // For example, with a video limit of 3, the count is 3 after three recorded watches,
            // so a lockout is stored and false returned.
            if (numberOfVideosWatched >= policy.getVideoLimit()) {
                // remove the present timer and video watched count
                removeKey("inapp_manager_number_of_videos_watched");
                removeKey("inapp_manager_start_watching_time");

                // user will be allowed again after 1 days
                Calendar c1 = Calendar.getInstance();
                c1.setTime(new Date());
                c1.add(Calendar.DATE, 1);

                saveDate("inapp_manager_net_watching_time", c1.getTime());
                return false;
            }
        }

        return true;
    }

    /**
     * Counts a watch only after the trial is over and while canWatchVideo allows it; the count
     * belongs to a 24-hour window that starts at the first watch.
     */
    public final void recordWatch() {
        // is trial is over?
        if (!isTrialOver())
            return;

        // check if user is allowed to watch
        if (!canWatchVideo()) {
            return;
        }
        boolean isNewTimer = false;
        Date startTime = loadDate("inapp_manager_start_watching_time");
        Date currentDate = new Date();

        if (startTime != null) {
            long diff = currentDate.getTime() - startTime.getTime();
            // 24 hours
            if (diff > 1 * 24 * 60 * 60 * 1000) {
                isNewTimer = true;
            }
        } else {
            saveDate("inapp_manager_start_watching_time", currentDate);
        }

        if (isNewTimer) {
            saveInt("inapp_manager_number_of_videos_watched", 0);
            saveDate("inapp_manager_start_watching_time", currentDate);
        }
        // loadInt yields 0 for a missing key, so the first watch of a window stores 1.
        int numberOfVideosWatched = loadInt("inapp_manager_number_of_videos_watched");
        saveInt("inapp_manager_number_of_videos_watched", ++numberOfVideosWatched);
    }

    /**
     * Spreads policy.getTotalSlots() dialog slots evenly over the trial days and returns true once
     * for each slot reached, persisting which slots have already shown.
     */
    public final boolean shouldShowTrialDialog() {
        if (!isInAppEnabled())
            return false;

        // if trial is over don't show the dialog
        if (isTrialOver())
            return false;

        // array storing where the dialogs have appeared
        Boolean[] dialogAppearedArray = loadBooleanArray("inapp_trail_dailog_did_appare_array");

        if (dialogAppearedArray == null) {
            dialogAppearedArray = new Boolean[policy.getTotalSlots()];

            for (int i = 0; i < dialogAppearedArray.length; i++) {
                dialogAppearedArray[i] = false;
            }

            saveBooleanArray("inapp_trail_dailog_did_appare_array", dialogAppearedArray);
        }
        //find the slot where the dialog has appeared
        boolean shouldDialogAppear = false;
        // Slots per trial day; for example, 6 slots over a 3-day trial gives 2.0.
        float dayNumber = (float) policy.getTotalSlots() / this.policy.getTrialLimit();

        // find the day number
        float currentDayNumber = dayNumber * (policy.getTrialLimit() - this.getRemainingTrialDays());

        // With 6 slots, a 3-day trial and 2 remaining days, the index is 2.0 × (3 − 2) = 2. The
        // cast truncates fractional indices, and an index at or past the array length shows
        // nothing.
        if (currentDayNumber < dialogAppearedArray.length) {
            if (!dialogAppearedArray[(int) currentDayNumber]) {
                shouldDialogAppear = true;
                dialogAppearedArray[(int) currentDayNumber] = true;
            }
        }

        saveBooleanArray("inapp_trail_dailog_did_appare_array", dialogAppearedArray);

        return shouldDialogAppear;
    }

    /**
     * The trial is over once the whole days elapsed since first login reach the policy's trial
     * limit; for example, a limit of 7 with 7 days and 3 hours elapsed gives 7 >= 7. Without
     * in-app or a first-login date it reports not over.
     */
    private Boolean isTrialOver() {
        if (isInAppEnabled()) {
            int days = policy.getTrialLimit();
            Date dateJoined = loadDate("inapp_manager_first_login_time");
            Date currentDate = new Date();
            if (dateJoined != null) {
                long diff = currentDate.getTime() - dateJoined.getTime();
                // Integer division drops partial days.
                long diffInDays = diff / (1000 * 60 * 60 * 24);
                new StringBuilder("currentDate ").append(currentDate).append(" dateJoined ").append(dateJoined)
                        .append(" diffInDays ").append(diffInDays);
                if (diffInDays >= days) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the same policy value that isTrialOver treats as a number of days, or 0 when in-app
     * is inactive.
     */
    public final int getTrialVideoLimit() {
        if (!isInAppEnabled())
            return 0;

        return policy.getTrialLimit();
    }

    /**
     * Partial days are dropped from the elapsed time; for example, a limit of 7 with 2.5 days
     * elapsed gives 7 − 2 = 5, and the result is 0 once the limit is reached.
     */
    public final int getRemainingTrialDays() {
        if (isInAppEnabled()) {
            Date dateJoined = loadDate("inapp_manager_first_login_time");
            Date currentDate = new Date();

            if (dateJoined != null) {
                long diff = currentDate.getTime() - dateJoined.getTime();
                long diffInDays = diff / (1000 * 60 * 60 * 24);
                if (diffInDays < policy.getTrialLimit()) {
                    return (int) (policy.getTrialLimit() - diffInDays);
                }
            }

            return 0;
        }
        return 0;
    }

    public final void clearPurchase() {
        removeKey("inapp_manager_is_purchased");
    }

    // utils
    private boolean saveDate(String key, Date date) {
        // Dates are stored in UTC with second precision, so loadDate returns them without
        // milliseconds.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return saveString(key, df.format(date));
    }

    private boolean saveString(String key, String value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString(key, value);
        // commit writes synchronously and reports whether the write succeeded.
        return e.commit();
    }

    private boolean saveInt(String key, int value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putInt(key, value);
        return e.commit();
    }

    private boolean saveBooleanArray(String key, Boolean[] array) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The size key tells loadBooleanArray how many indexed keys to read.
        editor.putInt(key + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putBoolean(key + "_" + i, array[i]);
        return editor.commit();
    }

    private boolean removeKey(String key) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.remove(key);
        return e.commit();
    }

    private Date loadDate(String key) {
        Date d = null;
        String utcTime = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // An unparseable stored string is ignored and read as null, the same as a missing key.
        if (utcTime != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                d = sdf.parse(utcTime);
            } catch (ParseException e) {
            }
        }
        return d;
    }

    private int loadInt(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    private Boolean[] loadBooleanArray(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int size = prefs.getInt(key + "_size", 0);
        // A stored size of 0 cannot be told apart from a missing array and yields null.
        if (size == 0) return null;

        Boolean array[] = new Boolean[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getBoolean(key + "_" + i, false);
        return array;
    }

    /**
     * Stores the UUID's string form under the caller's key, in the same preferences as the trial
     * data.
     */
    public final boolean saveUuid(UUID uuid, String key) {
        return saveString(key, uuid.toString());
    }
}
