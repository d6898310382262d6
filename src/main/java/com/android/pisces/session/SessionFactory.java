/*
 * Keeps Session objects in a SparseArray keyed by the caller's integer id, behind a lazily created
 * singleton. makeSession builds a Session, records in preferences that a session exists and marks
 * the session alive; getSession looks one up. cleanupSession tears down the given session's API
 * and seed timer, then drops the whole map and the singleton, so the next getInstance() builds a
 * fresh factory.
 */
package com.android.pisces.session;

import android.util.SparseArray;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.PiscesStreaming;
import com.android.pisces.utils.SystemUtils;

public class SessionFactory {
    private final String TAG = this.getClass().getSimpleName();
    private static SessionFactory sessionFactoryinstance = null;
    private SparseArray<Session> sessionId = null;
    public int sessionNumber;
    private SystemUtils systemUTILS = null;

    private SessionFactory() throws Exception {
        sessionId = new SparseArray<Session>();
    }

    public static SessionFactory getInstance() throws Exception {
        if (sessionFactoryinstance == null) {
            sessionFactoryinstance = new SessionFactory();
        }
        return sessionFactoryinstance;

    }

    /**
     * Returns 1 once the map holds at least one session and 0 otherwise; a duplicate id replaces
     * the earlier Session in the map.
     */
    public int makeSession(Object host, PiscesMetadata piscesMetadata,
                           int sessionId, SystemUtils systemUTILS) throws Exception {
        this.systemUTILS = systemUTILS;
        Session session = new Session(host, piscesMetadata, systemUTILS);
        this.sessionId.put(sessionId, session);
        int isCreated = 0;
        if (session != null && this.sessionId != null
                && this.sessionId.size() != 0)
            isCreated = 1;

        systemUTILS.storeSessionConfirmationOnPrefs();

        systemUTILS.setSessionAlived(true);

        if (isCreated == 1) {
            systemUTILS.LOG(TAG, "Session Created successfully");
        } else {
            systemUTILS.LOG(TAG, "Session Could not Created");
        }
        return isCreated;
    }

    public Session getSession(int sessionId) {

        // Returns null for an id not in the map.
        return this.sessionId.get(sessionId);
    }

    /**
     * Finding the session ends this factory's use: the map and singleton are set to null, so
     * callers must call getInstance() again. An unknown id changes nothing but the log line.
     * systemUTILS comes from makeSession, so it is only set once a session has been made.
     */
    public void cleanupSession(int sessionID) throws Exception {
        if (this.sessionId != null) {
            Session session = this.sessionId.get(sessionID);
            if (session != null) {
                this.sessionId.remove(sessionID);
                this.sessionId = null;
                session.cleanupAPI();
                session.cleanTimerSeedRegeneration();
                sessionFactoryinstance = null;
                PiscesStreaming.destroySession();
                systemUTILS.setPlay(false);
            }
        }

        if (this.sessionId == null) {
            systemUTILS.setSessionAlived(false);
        }
        if (systemUTILS != null) {
            systemUTILS.LOG(TAG, "Cleanup Pisces session and data");
        }
    }
}
