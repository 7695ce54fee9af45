package com.tortetro.anysdklib.callback;

/** Handed to the channel's logout hook; the outcome of a logout reaches the game through InitCallback. */
public interface LogoutCallback {
}
