package com.ck.sdk.interfaces;

/** Told when the game exits through the channel. */
public interface ExitIAPListener {
}
