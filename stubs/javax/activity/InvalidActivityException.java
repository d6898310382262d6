// Stand-in for javax.activity.InvalidActivityException (left out of the JDK from Java 11 on).
package javax.activity;

import java.io.IOException;

/**
 * Checked, as the JDK class was. That one extended java.rmi.RemoteException, which Android does
 * not have; its parent IOException is used instead.
 */
public class InvalidActivityException extends IOException {

    public InvalidActivityException() {
    }

    public InvalidActivityException(String message) {
        super(message);
    }
}
