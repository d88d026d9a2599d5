// Stand-in for the DropDownView library (com.asksira.dropdownview, not served by any registry):
// told which item the user picked.
package com.asksira.dropdownview;

public interface OnDropDownSelectionListener {
    void onItemSelected(DropDownView view, int position);
}
