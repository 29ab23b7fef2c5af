package com.bratania.model.store;

/**
 * The nav centre's slot for a store of its items; the centre keeps its lists in its adapters.
 */
public class ItemStore {
}
