/*
 * Gson TypeToken capturing the generic type List<PluginItem> for deserialization.
 */
package com.bratania.utils;

import com.bratania.model.items.PluginItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PluginListToken extends TypeToken<List<PluginItem>> {
}
