/*
 * Carries the element type NineItem to Gson, so a read list holds NineItem objects rather than
 * plain maps.
 */
package com.bratania.ui.activities;

import com.bratania.model.items.NineItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type Gson reads the cloud copy of the home sites as.
 */
class NineItemListType extends TypeToken<List<NineItem>> {

	NineItemListType(UserCenterActivity activity) {
	}
}
