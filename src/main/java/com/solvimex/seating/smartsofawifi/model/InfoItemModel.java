/*
 * Holds one row of display text: a title, its detail and whether the detail may be edited; every
 * field can be changed after construction through its setter.
 */
package com.solvimex.seating.smartsofawifi.model;

public class InfoItemModel {
    String title;
    String detail;
    boolean canEdit;

    public InfoItemModel(String title, String detail, boolean canEdit) {
        this.title = title;
        this.detail = detail;
        this.canEdit = canEdit;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
