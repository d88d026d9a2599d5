/*
 * Menu entry pairing an icon resource, a label and an action id; the no-argument constructor uses
 * -1 defaults.
 */
package com.alrerix.fensmovil.util

data class ItemMenuModel(var drawableRes: Int,var labelText: String,var actionID: Int) {
    constructor() : this(-1, "sample", -1)
}
