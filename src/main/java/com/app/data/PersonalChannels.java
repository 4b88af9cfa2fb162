package com.app.data;

/**
 * The user's personal account channels (MediaService.getPersonalChannels).
 */
public interface PersonalChannels {
}
