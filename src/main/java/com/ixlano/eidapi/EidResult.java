/*
 * Carries a remote call's status code and byte payload across a binder as a Parcelable; the
 * manager reads the payload only when the code is zero.
 */
package com.ixlano.eidapi;

import android.os.Parcel;
import android.os.Parcelable;

public class EidResult implements Parcelable {
	public int resultCode;
	
	public byte[] exportData;
	
	public EidResult() {
		
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: the int code first, then the byte
	 * array.
	 */
	public EidResult(Parcel in) {
		this.resultCode = in.readInt();
		this.exportData = in.createByteArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(resultCode);
		dest.writeByteArray(exportData);
	}
	
	public static final Parcelable.Creator<EidResult> CREATOR = new Parcelable.Creator<EidResult>() {

		@Override
		public EidResult createFromParcel(Parcel source) {
			return new EidResult(source);
		}

		@Override
		public EidResult[] newArray(int size) {
			return new EidResult[size];
		}
		
	};
}
