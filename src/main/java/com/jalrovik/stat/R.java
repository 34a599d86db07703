package com.jalrovik.stat;

public final class R {
	public static final class color {
		private color() {
		}

		public static final int colorAccent = 2131100261;
		public static final int colorPrimary = 2131100263;
		public static final int colorPrimaryDark = 2131100264;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int icon_wallet_logo = 2131231854;
	}

	public static final class id {
		private id() {
		}

		public static final int current_pkg = 2131296790;
		public static final int output = 2131297681;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_env_switch_test = 2131492936;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131755227;
	}
}
