// Stand-in for the OSMP player SDK's VOOSMPType: return codes, player status and option enums.
package com.telvinex.OSMPPlayer;

public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        /** The call does not fit the player's state, e.g. start() before open(). */
        VO_OSMP_ERR_STATUS(1),
        /** An argument is missing or out of range. */
        VO_OSMP_ERR_ARGUMENT(2);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INIT, VO_OSMP_STATUS_LOADING, VO_OSMP_STATUS_PLAYING, VO_OSMP_STATUS_PAUSED, VO_OSMP_STATUS_STOPPED
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER
    }

    public enum VO_OSMP_MODULE_TYPE {
        VO_OSMP_MODULE_TYPE_SDK
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_AUTO
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_ASYNC
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_FFSTREAMING_HLS, VO_OSMP_SRC_FFSTREAMING_PUSHPD
    }
}
