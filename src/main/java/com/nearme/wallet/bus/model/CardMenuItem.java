package com.nearme.wallet.bus.model;

/**
 * One entry of a transit card's menu grid: its icon, its title, its type (0 card info, 1 card
 * face, 2 records, 3 migrate, 4 help), and whether it shows a red dot, with the label of what the
 * dot is for.
 */
public final class CardMenuItem {
    public int iconRes;
    public int titleRes;
    public int type;
    public boolean checked;
    public String label;

    public CardMenuItem(int iconRes, int titleRes, int type) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.type = type;
    }
}
