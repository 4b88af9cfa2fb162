/*
 * Wraps one channel's JSON object and answers the ChannelInfo queries by reading its keys on
 * demand, so a missing key becomes null, 0 or a fallback rather than an exception. The image
 * methods work out a URL here and pass it, with the caller's Callback, to the shared image cache
 * in UserSession. When there is no URL, they hand a bundled bitmap to the callback directly.
 * getChannel posts the channel's id and type to the server and builds a full channel model from
 * the reply, and loadThumbnailAsync runs that call off the calling thread through
 * ChannelDataLoadTask. loadThumbnail, loadOverlay, loadHeaderThumb, getChannel and
 * getOverlayThumbUrl read the UserSession singleton, so UserSession.init must have run before any
 * of them is called.
 */
package com.app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import com.app.vodio.R;

class ChannelData implements com.app.data.ChannelInfo
{
    /**
     * Keeps the object by reference, so later changes to it show through every getter.
     */
    public ChannelData(JSONObject _json)
    {
        json = _json;
    }

    @Override
    public final boolean loadThumbnailAsync(Callback cb)
    {
        // Runs getChannel on a background task and gives cb to the loader; the return value only
        // tells whether start produced a non-null value, not whether the channel loaded.
        return new ChannelDataLoadTask(cb, this).start(new Void[0]) != null;
    }

    @Override
    public boolean loadThumbnail(Callback cb)
    {
        String thumbUrl = getThumbUrl();

        // An absent or empty URL returns false without calling the callback; otherwise the image
        // cache's own result is returned.
        return (thumbUrl != null && !thumbUrl.equals("")) ? UserSession.getInstance().imageCache.loadImage(thumbUrl, cb) : false;
    }

    @Override
    public String getId()
    {
        // A missing id key is swallowed and yields null, as in the other string getters below.
        String id = null;
        try
        {
            id = json.getString("id");
        }
        catch (JSONException x)
        {
        }

        return id;
    }

    @Override
    public final boolean loadOverlay(Callback cb)
    {
        String thumbUrl = getOverlayThumbUrl();
        boolean result;

        // With no overlay URL, the bundled overlay drawable is decoded and handed to cb before
        // this method returns; false means decoding failed and cb was never called.
        if (thumbUrl == null || thumbUrl.equals(""))
        {
            Bitmap bitmap = BitmapFactory.decodeResource(UserSession.getInstance().context.getResources(), R.drawable.channel_overlay);
            if (bitmap != null)
            {
                cb.onSuccess(bitmap);
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result =  UserSession.getInstance().imageCache.loadImage(thumbUrl, cb);
        }

        return result;
    }

    @Override
    public int getBasicColor()
    {
        int color = 0;
        String colorText = null;

        // Every failure ends in the outer catch and leaves 0. This covers both keys missing, since
        // the inner catch's own getString throws, and a value that parseColor rejects.
        try
        {
            try
            {
                //try to parse basic_color
                colorText = json.getString("basic_color");
            }
            catch (JSONException jx)
            {
                //fall back to color
                colorText = json.getString("color");
            }

            // A bare "#" means black: it becomes "#000000", which parses to opaque 0xFF000000,
            // unlike the 0 (fully transparent) returned on failure.
            if (colorText.equals("#"))
            {
                colorText = "#000000";
            }

            color = Color.parseColor(colorText);
            }
            catch (Exception cx)
            {
                //a missing or unparsable color yields 0
            }
        return color;
    }

    @Override
    public boolean loadHeaderThumb(Callback _callback)
    {
        // optString with a null fallback gives null when the key is absent, so no exception
        // handling is needed here.
        String thumbnail = json.optString("header_thumb", null);

        return (thumbnail != null && !thumbnail.equals("")) ? UserSession.getInstance().imageCache.loadImage(thumbnail,  _callback) : false;
    }

    @SneakyThrows
    public MediaStream getChannel()
    {
        String userId = UserSession.getInstance().getUserId();
        // Without a stored user id no request is made and null is returned.
        if (userId == null)
        {
            return null;
        }

        List params = new ArrayList();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("channel_id", getId()));
        params.add(new BasicNameValuePair("type", getType()));

        // The session-wide parameters go along as a read-only view, so the request cannot change
        // the shared list through it.
        ApiResponse resp = UserSession.httpClient.post("http://app.example/user/get_channel/", params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
        if (!resp.isSuccess())
        {
            String message = "Update - Network Error Status=" + resp.getStatus();

            // A non-success status becomes an ApiException carrying that status, and nothing below
            // runs.
            throw new ApiException(resp.getStatus());
        }

        JSONObject data = resp.getJson();
        // The whole reply is passed to AppSession.loadInitialData before the channel object is
        // taken out, so that step happens even if the channel key turns out to be missing.
        AppSession.loadInitialData(data);

        return new ChannelModel(data.getJSONObject("channel"), "");
    }

    @Override
    public String getChannelName()
    {
        String name = null;

        try
        {
            name = json.getString("name");
        }
        catch (JSONException x)
        {
        }

        return name;
    }

    @Override
    public String getDescription()
    {
        String description = null;

        try
        {
            description = json.getString("description");
        }
        catch (JSONException x)
        {
        }

        return description;
    }

    @Override
    public String getType()
    {
        String type = null;

        try
        {
            type = json.getString("type");
        }
        catch (JSONException x)
        {
        }

        return type;
    }

    public String getThumbUrl()
    {
        // thumb_url wins; thumbnail is read only when thumb_url is absent, and null comes back
        // when both are.
        String thumbUrl = json.optString("thumb_url", null);
        if (thumbUrl == null)
        {
            thumbUrl = json.optString("thumbnail", null);
        }

        return thumbUrl;
    }

    @Override
    public int getMiddleColor()
    {
        int color = 0;
        String colorText;

        try
        {
            colorText = json.getString("middle_color");

            // Same rules as getBasicColor but with no fallback key: "#" maps to black, and a
            // missing or unparsable value yields 0.
            if (colorText.equals("#"))
            {
                colorText = "#000000";
            }

            color =  Color.parseColor(colorText);

        }
        catch (Exception cx)
        {
            //a missing or unparsable color yields 0
        }
        return color;
    }

    @Override
    public int getTopColor()
    {
        int color = 0;
        String colorText;

        try
        {
            colorText = json.getString("top_color");

            if (colorText.equals("#"))
            {
                colorText = "#000000";
            }

            color =  Color.parseColor(colorText);

        }
        catch (Exception cx)
        {
            //a missing or unparsable color yields 0
        }
        return color;
    }

    public String getOverlayThumbUrl()
    {

        String thumbUrl = null;
        try
        {
            // Channels whose id maps to an ActivityType read activity_overlay_thumb_url; all
            // others read overlay_thumb_url.
            if (ActivityType.fromChannelId(getId()) != null)
            {
                thumbUrl = json.getString("activity_overlay_thumb_url");
            }
            else
            {
                thumbUrl = json.getString("overlay_thumb_url");
            }
            //the placeholder value maps to a fixed image
            if (thumbUrl.equals("search_thumb_overlay"))
            {
                thumbUrl = "http://app.example/__img__/AMIfv94v685oLVgfoe6BDZ27lMhxQrntzZEBVhjwblIYQLKqzAA997cTlgVIyj7_Tw7xfC3YcsjwoTXv8f80fCfJujGiOE1TsVCvPwk5zcpGc0EqlrLTCN7B2bJ9zFFl1PyXoDGj8jRCz7PU7uRDZ7Xk2m0PehXyU6g7fMuBGiPBelSc5-_5EGk";
            }
            // An empty string is turned into null so the app-name fallback below can apply.
            if (thumbUrl != null && thumbUrl.equals(""))
            {
                thumbUrl = null;
            }
        }
        catch (JSONException x)
        {
        }

        // A missing key or an empty value arrives here as null; for one specific app name a fixed
        // overlay URL is used instead, and for all other names null is returned.
        if (thumbUrl == null)
        {
            if (UserSession.getInstance().getAppName().equals("buzzstop"))
            {
                thumbUrl = "http://app.example/__img__/AMIfv96FszfzGjozkvdluC01wK6gYlXggfGNI3j6xTsiYe5pfmHIBIzJWdzY0EVStOknog-AhSt4T9ZBlFhwbCRTQ6yG1rKOrGGbX08paBxPV0rzC3lXXpwR-i0E9MTkNw22l4fjK9yQyXpuHeGScR8yjzUtiz3ZYSKEsU3th6pQfmm-J5AolnY";					
            }
        }

        return thumbUrl;
    }

    @Override
    public String getTitle()
    {
        return json.optString("title", null);
    }

    @Override
    public int getTotalCount()
    {
        // A missing or non-numeric total_count yields 0.
        return json.optInt("total_count", 0);
    }
    /**
     * The backing JSON for every getter; package-private and assigned only by the constructor in
     * this class.
     */
    JSONObject json;
}
