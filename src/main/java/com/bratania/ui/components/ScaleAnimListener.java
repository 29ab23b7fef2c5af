package com.bratania.ui.components;

/**
 * Made when the mic icon is scaled; the scaling itself needs no callback.
 */
class ScaleAnimListener {

	ScaleAnimListener(CustomUrlNavView nv) {
	}
}
