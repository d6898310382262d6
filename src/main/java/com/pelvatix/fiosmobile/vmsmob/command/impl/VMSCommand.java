package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

/**
 * Base for VMS requests. Base URL and client id are read from VmsBlackboard when each command is
 * built.
 */
public abstract class VMSCommand extends Command {

    /**
     * This is static and rewritten by every constructor. All commands share the client id of the
     * most recently built one.
     */
    public static String mClientId = null;
    protected String mBaseUrl = null;
    protected String mReason;
    protected int mStatusCode;

    /**
     * Abstract Constructor implementing VMS Command with Command Listener
     * 
     * @param cmdListner command listener.
     */
    public VMSCommand(final CommandListener cmdListner) {
        super(cmdListner);
        // Captured once, so later changes in VmsBlackboard do not affect an existing command.
        mBaseUrl = VmsBlackboard.getInstance().getBaseUrl();
        mClientId = VmsBlackboard.getInstance().getClientId();
    }

    /**
     * Abstract method to get Json parameters for the Request to be sent
     * 
     * @return json the parameters json.
     */
    protected abstract String getParamsJson();

}
