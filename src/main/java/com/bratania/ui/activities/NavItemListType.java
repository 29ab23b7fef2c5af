/*
 * Lets Gson keep the element type NineNetItem when it reads a list, which a plain List.class would
 * lose.
 */
package com.bratania.ui.activities;

import com.bratania.model.items.NineNetItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The type Gson reads the nav centre's site list as.
 */
class NavItemListType extends TypeToken<List<NineNetItem>> {

	NavItemListType(NavCenterActivity activity) {
	}
}
