package com.pelvatix.fiosmobile.command;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;

/**
 * Base of every request the app sends. A command is created with the listener that wants its
 * outcome, started with execute(), and reports back once through notifySuccess() or
 * notifyError(Exception). Transports are handed commandName, so running tasks can be stopped by
 * the simple name of the command class.
 */
public abstract class Command {

	protected Context context;

	/** Name under which the transports register this command's tasks; the runtime class name. */
	protected String commandName;

	private CommandListener listener;

	public Command() {
		this(null);
	}

	public Command(CommandListener listener) {
		this.listener = listener;
		this.context = FiosTVApplication.getAppContext();
		this.commandName = getClass().getSimpleName();
	}

	public abstract void execute();

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	public String getCommandName() {
		return commandName;
	}

	protected void notifySuccess() {
		if (listener != null) {
			listener.onCommandSuccess(this);
		}
	}

	protected void notifyError(Exception exception) {
		if (listener != null) {
			listener.onCommandError(this, exception);
		}
	}
}
