// Stand-in for the DTCP-IP agent's MoveContentUsable: where the result of a move commit is read.
package com.calbevel.dtcp;

public class MoveContentUsable {

    /** -1 while no result has arrived, then 1 (the content is usable here) or 0 (failed). */
    private static volatile int sMoveCommitStatus = -1;

    public static int getMoveCommitStatus() {
        return sMoveCommitStatus;
    }

    public static void resetMoveCommitStatus() {
        sMoveCommitStatus = -1;
    }

    static void setMoveCommitStatus(int status) {
        sMoveCommitStatus = status;
    }
}
