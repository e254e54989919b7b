package com.cyvitia.core.activity.main.more;

/**
 * One row of the "more" menu: title (resource or text), icon and the id the handler acts on.
 */
public final class MenuItem2 {
    public final int titleRes;
    public final int iconRes;
    public final int menuId;
    /**
     * Not set by the constructor; the only field that can change after construction.
     */
    public CharSequence titleText;

    public MenuItem2(final int titleRes, final int iconRes, final int menuId) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.menuId = menuId;
    }
}
