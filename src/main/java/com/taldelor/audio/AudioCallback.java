package com.taldelor.audio;

import com.taldelor.model.User2;

/**
 * Told when a user starts (1) or stops (0) talking. The user passed still holds the old state.
 */
public interface AudioCallback {

	void onTalkStateChanged(User2 user, int talkState);
}
