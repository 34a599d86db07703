package com.coloros.wallet.tee;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int result_text = 2131297828;
  }

  public static final class layout {
    private layout() {}

    public static final int test_ta_activity2 = 2131493675;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131755227;
  }
}
