/*
 * Callback contract a Command uses to report that it finished or failed.
 */
package com.pelvatix.fiosmobile.command;

public interface CommandListener {
    void onCommandSuccess(Command command);

    void onCommandError(Command command, Exception exception);
}
