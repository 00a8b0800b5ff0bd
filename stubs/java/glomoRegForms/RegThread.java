/*
 * Stand-in for the registration SDK's registration thread. The registration server can't be
 * reached, so it leaves the game unregistered and ends.
 */
package glomoRegForms;

import GlomoReg.GlomoRegistrator;

import javax.microedition.midlet.MIDlet;

public class RegThread extends Thread {
	public RegThread(MIDlet midlet, GlomoRegistrator registrator) {
	}

	public void run() {
	}
}
