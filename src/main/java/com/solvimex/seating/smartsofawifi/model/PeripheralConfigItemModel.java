/*
 * Holds one selectable list entry: a name, an icon for the normal state, another for the selected
 * state, and a checked flag that starts false.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.graphics.drawable.Drawable;

public class PeripheralConfigItemModel {

    Drawable icon;
    /**
     * Set only through the constructor, since there is no setter for it.
     */
    Drawable selectIcon;
    String name;
    boolean isChecked;

    public PeripheralConfigItemModel(String name, Drawable icon, Drawable selectIcon) {
        this.name = name;
        this.icon = icon;
        this.selectIcon = selectIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public Drawable getSelectIcon() {
        return selectIcon;
    }
}
