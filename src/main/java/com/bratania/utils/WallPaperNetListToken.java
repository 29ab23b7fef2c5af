package com.bratania.utils;

import com.bratania.model.items.WallPaperNetItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson TypeToken capturing the generic type List<WallPaperNetItem> for deserialization.
 */
final class WallPaperNetListToken extends TypeToken<List<WallPaperNetItem>> {
}
