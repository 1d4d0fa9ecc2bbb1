package com.nortarex.plug.menstrual.listener;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;

public abstract  class  CloseParceable  implements Closeable, Parcelable {
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes nothing, so a parcelled instance carries no state.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
	}

}
