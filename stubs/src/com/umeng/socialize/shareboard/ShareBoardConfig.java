/*
 * Stand-in for the UMeng Share SDK's ShareBoardConfig: how the share board looks. The stand-in
 * board is a plain list dialog; it uses the title visibility and keeps the other settings.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_CENTER = 1;
    public static final int SHAREBOARD_POSITION_BOTTOM = 2;
    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_CIRCULAR = 1;
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

    int position = SHAREBOARD_POSITION_BOTTOM;
    int menuItemBackgroundShape = BG_SHAPE_CIRCULAR;
    boolean titleVisible = true;

    public ShareBoardConfig setShareboardPostion(int position) {
        this.position = position;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        this.menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        this.titleVisible = visible;
        return this;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }
}
