// Stand-in for the OSMP player SDK's VOCommonPlayerListener and its event enums.
package com.telvinex.OSMPPlayer;

/**
 * The ids that com.android.pisces.proxy.TelviNexImplProxy switches on by number keep the numbers it
 * names (1, 3, 4, 8, 22, 33, 0x02000030, 0x02000040, 0x02000070); the others only need to differ.
 */
public interface VOCommonPlayerListener {

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj);

    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_PLAY_COMPLETE(1),
        VO_OSMP_CB_VIDEO_START_BUFFER(3),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(4),
        VO_OSMP_SRC_CB_PROGRAM_CHANGED(8),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(16),
        VO_OSMP_CB_VIDEO_RENDER_START(22),
        VO_OSMP_CB_AUDIO_RENDER_START(33),
        VO_OSMP_CB_ERROR(0x8001),
        VO_OSMP_SRC_CB_OPEN_FINISHED(0x02000001),
        VO_OSMP_SRC_CB_CONNECTION_FAIL(0x02000002),
        VO_OSMP_SRC_CB_CONNECTION_REJECTED(0x02000003),
        VO_OSMP_SRC_CB_CONNECTION_TIMEOUT(0x02000004),
        VO_OSMP_SRC_CB_CONNECTION_LOSS(0x02000005),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL(0x02000006),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER(0x02000007),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS(0x02000008),
        VO_OSMP_SRC_CB_DRM_FAIL(0x02000009),
        VO_OSMP_SRC_CB_DRM_NOT_SECURE(0x0200000A),
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL(0x0200000B),
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR(0x0200000C),
        VO_OSMP_SRC_CB_BA_HAPPENED(0x0200000D),
        VO_OSMP_SRC_CB_CUSTOMER_TAG(0x0200000E),
        VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD(0x0200000F),
        VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL(0x02000010),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(0x02000030),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR(0x02000040),
        VO_OSMP_CB_SEEK_COMPLETE(0x02000070);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The stand-in player raises no synchronous events. */
    enum VO_OSMP_CB_SYNC_EVENT_ID {
        ;

        private final int value;

        VO_OSMP_CB_SYNC_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of an adaptive-streaming information event. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(0x1001),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(0x1002),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(0x1003);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL(0x2001),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED(0x2002),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED(0x2003),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL(0x2004),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR(0x2005);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of an adaptive-streaming warning event. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DOWNLOADERROR(0x3001),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_FILEFORMATUNSUPPORTED(0x3002),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_CHUNK_DRMERROR(0x3003),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT_PLAYLIST_DOWNLOADERROR(0x3004);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_WARNING_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** param2 of a media-type change. */
    enum VO_OSMP_AVAILABLE_TRACK_TYPE {
        VO_OSMP_AVAILABLE_PUREAUDIO(0),
        VO_OSMP_AVAILABLE_PUREVIDEO(1),
        VO_OSMP_AVAILABLE_AUDIOVIDEO(2);

        private final int value;

        VO_OSMP_AVAILABLE_TRACK_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** param1 of VO_OSMP_SRC_CB_CUSTOMER_TAG. */
    enum VO_OSMP_SRC_CUSTOMERTAGID {
        VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG(1);

        private final int value;

        VO_OSMP_SRC_CUSTOMERTAGID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
