package com.pelvatix.fiosmobile.utils.common;

/**
 * Told when airplane mode is switched on or off (the "airplane_mode_on" and "airplane_mode_off"
 * broadcasts sent by AirplaneModeReceiver).
 */
public interface AirplaneModeListener {

	void airplaneModeEnabled();

	void airplaneModeDisabled();
}
