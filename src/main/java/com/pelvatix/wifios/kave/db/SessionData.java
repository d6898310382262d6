package com.pelvatix.wifios.kave.db;

/**
 * A stored application session; DataStore keeps none (getSessionInfo answers null).
 */
public class SessionData {
}
