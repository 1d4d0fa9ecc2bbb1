package com.nortarex.plug.menstrual.listener;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Closeable;

public abstract  class  CloseParceable  implements Closeable, Parcelable {
	
	// The callback stays in this process: the Parcel carries only its key, and CREATOR gives
	// the same instance back to the activity that receives the Intent.
	private static final SparseArray<CloseParceable> INSTANCES = new SparseArray<CloseParceable>();

	public static final Parcelable.Creator<CloseParceable> CREATOR = new Parcelable.Creator<CloseParceable>() {
		@Override
		public CloseParceable createFromParcel(Parcel source) {
			int key = source.readInt();
			CloseParceable closeParceable = INSTANCES.get(key);
			INSTANCES.remove(key);
			return closeParceable;
		}

		@Override
		public CloseParceable[] newArray(int size) {
			return new CloseParceable[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		int key = System.identityHashCode(this);
		INSTANCES.put(key, this);
		dest.writeInt(key);
	}

}
