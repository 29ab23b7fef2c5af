/*
 * A Parcelable pair of an int id and a title, so the item can travel in an Intent.
 */
package com.bratania.model.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item a page hands to the login screen with its intent (HD_TWC_GUESS_ITEM): its id and title.
 */
public class HdTwcItem implements Parcelable {

	public int id;
	public String title;

	public HdTwcItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Fields are written id first, then title; createFromParcel must read them back in the
		// same order.
		out.writeInt(id);
		out.writeString(title);
	}

	public static final Creator<HdTwcItem> CREATOR = new Creator<HdTwcItem>() {
		@Override
		public HdTwcItem createFromParcel(Parcel in) {
			return new HdTwcItem(in.readInt(), in.readString());
		}

		@Override
		public HdTwcItem[] newArray(int size) {
			return new HdTwcItem[size];
		}
	};
}
