/*
 * Checks the MIDlet through GlomoRegistrator with a fixed registration string; an empty result
 * builds a registrator and may start a RegThread, while any other result clears the display and
 * destroys the MIDlet.
 */
import GlomoReg.GlomoRegistrator;

import glomoRegForms.RegThread;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GlomoRegStarter {
	public GlomoRegStarter() {
	}
	private static GlomoRegistrator registrator = null;
	private static String registrationInfo = "Airship Racing, /icons/icon.png, Game";

	public static void start(MIDlet app) {
		boolean allow = false;
		MIDlet pmidlet = app;
		String msg = GlomoRegistrator.CheckMidletsSecutiry(pmidlet, new String[] { registrationInfo });
		if (msg.compareTo("") == 0) {
			allow = true;
			registrator = new GlomoRegistrator(pmidlet);
		}
		if (allow == true) {
			RegThread t = new RegThread(app, registrator);
			// The thread starts when getDemoModeElapsed() is below 3 or the app is not registered;
			// otherwise nothing more happens.
			if (registrator.getDemoModeElapsed() < 3 || !registrator.isRegistered()) 
				t.start();
		} else {
			try {
				Display.getDisplay(app).setCurrent(null);
				app.notifyDestroyed();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
