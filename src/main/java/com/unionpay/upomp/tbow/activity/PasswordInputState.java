/*
 * The three static fields work as a one-slot mailbox between the password screen and the panels.
 * Nothing in this class resets them, so the reading panel must clear the flag and wipe the
 * characters.
 */
package com.unionpay.upomp.tbow.activity;

/**
 * A password (or CVN2) typed on PasswordInputActivity, handed to the panel that opened it: the
 * panel copies passwordChar[0, passwordCharLength) when isChangePasswordOk is set, then wipes it.
 */
public class PasswordInputState {

	public static boolean isChangePasswordOk = false;
	public static int passwordCharLength = 0;
	public static char[] passwordChar = new char[12];
}
