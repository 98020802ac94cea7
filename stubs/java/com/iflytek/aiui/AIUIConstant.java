// Stand-in for iFlytek AIUI: the message (CMD_*), argument, event (EVENT_*) and state (STATE_*)
// constants of the agent (see AIUIAgent).
package com.iflytek.aiui;

public final class AIUIConstant {

    /** Write data (params "data_type=text": UTF-8 text in data). */
    public static final int CMD_WRITE = 2;
    /** Start the service: IDLE → READY. */
    public static final int CMD_START = 5;
    /** Stop the service: → IDLE. */
    public static final int CMD_STOP = 6;
    /** Wake the started service: READY → WORKING; written data is understood only while WORKING. */
    public static final int CMD_WAKEUP = 7;
    /** Set parameters (params JSON; "userparams" are handed to the skills). */
    public static final int CMD_SET_PARAMS = 10;
    /** Start recording from the microphone. */
    public static final int CMD_START_RECORD = 22;
    /** Stop recording; the recorded speech is recognised and understood. */
    public static final int CMD_STOP_RECORD = 23;
    /** Speech synthesis; arg1 START (text in data) or CANCEL. */
    public static final int CMD_TTS = 27;

    public static final int START = 1;
    public static final int CANCEL = 4;

    /** A result: info names it ({"data":[{"params":{"sub":..},"content":[{"cnt_id":..,"dts":..}]}]}), data holds it. */
    public static final int EVENT_RESULT = 1;
    /** An error: arg1 the code, info the description. */
    public static final int EVENT_ERROR = 2;
    /** The state changed: arg1 the new STATE_*. */
    public static final int EVENT_STATE = 3;

    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_WORKING = 3;

    private AIUIConstant() {
    }
}
