package com.app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.app.common.Callback;

/**
 * The channel of one activity, its id being the activity's key: the videos LocalStore holds with
 * that activity, newest first.
 */
final class ActivityChannel extends ChannelModel {
    ActivityChannel(JSONObject json, String frontId) {
        super(json, frontId);
    }

    private List posts() {
        return UserSession.getInstance().localStore.posts(ActivityType.fromChannelId(getId()));
    }

    @Override
    public int getVideoCount() {
        return posts().size();
    }

    @Override
    public int getTotalCount() {
        return posts().size();
    }

    @Override
    public boolean loadStream(int start, int count, Callback callback) {
        List posts = posts();
        callback.onSuccess(new ArrayList(posts.subList(Math.min(start, posts.size()), Math.min(start + count, posts.size()))));
        return true;
    }
}
