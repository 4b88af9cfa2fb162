/*
 * Starts a fresh signed-in session from a login JSON response and later reads the user's
 * preference list from it. The constructor wipes the default shared preferences, the local store
 * and the message cache before it stores the new user id and reapplies default settings, so the
 * new user starts from defaults. savePreferences persists the chosen preference ids as one
 * comma-joined string on the session.
 */
package com.app.data;

import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionLoader {
    private JSONObject json;

    @SneakyThrows
    public SessionLoader(JSONObject jSONObject) {
        try {
            // Read first, so a response without "user_id" throws before any stored state is
            // cleared.
            String userId = jSONObject.getString("user_id");
            UserSession instance = UserSession.getInstance();
            PreferenceManager.getDefaultSharedPreferences(instance.context).edit().clear().commit();
            instance.localStore.clear();
            MessageCache messageCache = instance.messageCache;
            messageCache.clear();
            messageCache.reset();
            UserSession.getInstance().setUserId(userId);
            new UserSettings();
            // Must follow the preference wipe above, otherwise the clear would erase the defaults
            // just written.
            UserSettings.initDefaults();
            new Date().getTime();
            this.json = jSONObject;
            // The secure host is optional and is set only when both "config" and its "secure_host"
            // are present.
            if (this.json.has("config") && this.json.getJSONObject("config").has("secure_host")) {
                UserSession.getInstance().setSecureHost(this.json.getJSONObject("config").getString("secure_host"));
            }
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * One bad element makes the whole result null rather than a partial list.
     */
    private static List parsePreferences(JSONArray jSONArray) {
        List list = null;
        try {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(new Preference(jSONArray.getJSONObject(i)));
            }
            return arrayList;
        } catch (JSONException e) {
            return list;
        }
    }

    public static boolean savePreferences(List list) {
        Iterator it = list.iterator();
        // Each id gets a trailing comma; for example, ids "3" and "7" build "3,7,". The value is
        // cached on the session and then persisted under "api_user_preferences".
        String str = "";
        while (it.hasNext()) {
            str = str + ((Preference) it.next()).getId() + ",";
        }
        UserSession instance = UserSession.getInstance();
        instance.userPreferences = str;
        instance.savePreference("api_user_preferences", instance.userPreferences);
        return true;
    }

    /**
     * Null when the response has no "pref" array or any element fails to parse.
     */
    public final List getPreferences() {
        List list = null;
        try {
            return parsePreferences(this.json.getJSONArray("pref"));
        } catch (JSONException e) {
            return list;
        }
    }
}
