/*
 * Fixed card menu entries, each pairing an icon and a label string with an int value (0, 2, 3 and
 * 4), built once at class load into a shared list that can still be modified.
 */
package com.nearme.wallet.bus.menu;

import com.nearme.bus.R;
import com.nearme.wallet.bus.model.CardMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class BusMenu {

	public static final List<CardMenuItem> items;

	static {
		items = new ArrayList<>();
		items.add(new CardMenuItem(R.drawable.icon_card_info,  R.string.recharge_traffic_card_no, 0));
		items.add(new CardMenuItem(R.drawable.icon_card_record, R.string.card_detail_trans_record, 2));
		items.add(new CardMenuItem(R.drawable.icon_card_shift, R.string.sysguide_title_migrate_card, 3));
		items.add(new CardMenuItem(R.drawable.icon_card_help, R.string.help_problem, 4));

	}

}
