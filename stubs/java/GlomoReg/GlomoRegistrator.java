/*
 * Stand-in for the registration SDK's GlomoRegistrator, which can't be had. Only the members that
 * GlomoRegStarter calls. The descriptor check is real; the registration server can't be reached,
 * so the game is never registered.
 */
package GlomoReg;

import javax.microedition.midlet.MIDlet;

public class GlomoRegistrator {
	public GlomoRegistrator(MIDlet midlet) {
	}

	/**
	 * Returns "" when the midlet's MIDlet-1 property equals one of the given descriptor strings,
	 * otherwise a message naming the mismatch.
	 */
	public static String CheckMidletsSecutiry(MIDlet midlet, String[] allowed) {
		String descriptor = midlet.getAppProperty("MIDlet-1");
		for (int i = 0; i < allowed.length; i++) {
			if (allowed[i].equals(descriptor)) {
				return "";
			}
		}
		return "MIDlet-1 is \"" + descriptor + "\", not a registered descriptor";
	}

	public int getDemoModeElapsed() {
		return 0;
	}

	/** The registration server can't be reached: never registered. */
	public boolean isRegistered() {
		return false;
	}
}
