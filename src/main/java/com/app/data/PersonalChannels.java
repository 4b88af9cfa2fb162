package com.app.data;

/**
 * The user's personal account channels (MediaService.getQueue).
 */
public interface PersonalChannels {
}
