/*
 * Sixteen public int constants whose values equal their numeric suffixes, 1 to 16; as compile-time
 * constants they can serve directly as switch case labels.
 */
package com.nortarex.plug.menstrual.entities;

public class DialogType {

	public final static int DIALOG_1 = 1;
	public final static int DIALOG_2 = 2;
	public final static int DIALOG_3 = 3;
	public final static int DIALOG_4 = 4;
	public final static int DIALOG_5 = 5;
	public final static int DIALOG_6 = 6;
	public final static int DIALOG_7 = 7;
	public final static int DIALOG_8 = 8;
	public final static int DIALOG_9 = 9;
	public final static int DIALOG_10 = 10;
	public final static int DIALOG_11 = 11;
	public final static int DIALOG_12 = 12;
	public final static int DIALOG_13 = 13;
	public final static int DIALOG_14 = 14;
	public final static int DIALOG_15 = 15;
	public final static int DIALOG_16 = 16;
}
