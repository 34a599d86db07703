package com.customer.feedback.sdk;

public final class R {
    private R() {}

    public static final class attr {
        public static final int feedbackLoadingViewHeight = 2130969097;
        public static final int feedbackLoadingViewStyle = 2130969098;
        public static final int feedbackLoadingViewType = 2130969099;
        public static final int feedbackLoadingViewWidth = 2130969100;
        public static final int feedbackTintControlNormal = 2130969101;

        private attr() {}
    }

    public static final class color {
        public static final int StatusBar_BG = 2131100168;
        public static final int feedbackLoadingViewLargeColor = 2131100538;
        public static final int feedbackLoadingViewMediumColor = 2131100539;
        public static final int feedbackWhite = 2131100540;
        public static final int feedback_circle_loading_paintcolor = 2131100541;
        public static final int feedback_circle_loading_paintcolor_inlist = 2131100542;
        public static final int feedback_dialog_ssl_dark = 2131100543;
        public static final int feedback_dialog_ssl_dark_press = 2131100544;
        public static final int feedback_dialog_ssl_wihte = 2131100545;
        public static final int feedback_dialog_ssl_wihte_press = 2131100546;
        public static final int feedback_light_hint_color = 2131100547;
        public static final int feedback_night_bg_color = 2131100548;
        public static final int feedback_night_hint_color = 2131100549;
        public static final int feedback_window_bg_color = 2131100550;

        private color() {}
    }

    public static final class dimen {
        public static final int feedback_circle_loading_large_strokewidth = 2131165836;
        public static final int feedback_circle_loading_medium_strokewidth = 2131165837;
        public static final int feedback_circle_loading_strokewidth = 2131165838;
        public static final int feedback_loading_view_default_height = 2131165839;
        public static final int feedback_loading_view_default_length = 2131165840;
        public static final int feedback_loading_view_default_width = 2131165841;
        public static final int feedback_loading_view_in_actionbar_height = 2131165842;
        public static final int feedback_loading_view_in_actionbar_width = 2131165843;
        public static final int feedback_loading_view_large_height = 2131165844;
        public static final int feedback_loading_view_large_length = 2131165845;
        public static final int feedback_loading_view_large_width = 2131165846;
        public static final int feedback_loading_view_medium_height = 2131165847;
        public static final int feedback_loading_view_medium_width = 2131165848;
        public static final int feedback_loading_view_refresh_height = 2131165849;
        public static final int feedback_loading_view_refresh_width = 2131165850;

        private dimen() {}
    }

    public static final class drawable {
        public static final int anim = 2131231389;
        public static final int anim_dark = 2131231390;
        public static final int dialog_bg_light = 2131231657;
        public static final int dialog_bg_night = 2131231658;
        public static final int dialog_darkmode_select = 2131231659;
        public static final int dialog_daymode_select = 2131231660;
        public static final int fb_light_ic_back = 2131231679;
        public static final int fb_light_no_network = 2131231680;
        public static final int fb_night_ic_back = 2131231681;
        public static final int fb_night_no_network = 2131231682;
        public static final int feedback_notify_icon = 2131231685;
        public static final int feedback_progress_horizontal = 2131231686;
        public static final int feedback_progress_indeterminate = 2131231687;
        public static final int feedback_progress_indeterminate_horizontal = 2131231688;
        public static final int icon = 2131231724;
        public static final int loading = 2131231920;
        public static final int loading_dark = 2131231922;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_verify = 2131296568;
        public static final int container = 2131296719;
        public static final int containerview = 2131296720;
        public static final int error = 2131296913;
        public static final int info_nowifi = 2131297131;
        public static final int iv_back = 2131297222;
        public static final int iv_icon = 2131297266;
        public static final int iv_no_network = 2131297278;
        public static final int large = 2131297319;
        public static final int ll_content = 2131297418;
        public static final int loading = 2131297460;
        public static final int medium = 2131297513;
        public static final int pb_load = 2131297702;
        public static final int pb_loading = 2131297703;
        public static final int register = 2131297792;
        public static final int rl_bg = 2131297857;
        public static final int small = 2131298023;
        public static final int tv_app_name = 2131298278;
        public static final int tv_content = 2131298335;
        public static final int tv_error_header = 2131298399;
        public static final int tv_feedback_info = 2131298405;
        public static final int tv_hint = 2131298418;
        public static final int tv_loading = 2131298446;
        public static final int tv_negative = 2131298468;
        public static final int tv_positive = 2131298509;
        public static final int tv_title = 2131298598;

        private id() {}
    }

    public static final class layout {
        public static final int feedback_activity = 2131493117;
        public static final int feedback_alert_dialog = 2131493118;
        public static final int feedback_error_view = 2131493119;
        public static final int feedback_fragment_nowifi = 2131493120;
        public static final int feedback_loading_view = 2131493121;
        public static final int feedback_notify = 2131493122;

        private layout() {}
    }

    public static final class string {
        public static final int airplane_mode_on_str = 2131755192;
        public static final int backbar = 2131755280;
        public static final int caesura_sign = 2131755477;
        public static final int certify = 2131755592;
        public static final int click_reload = 2131755619;
        public static final int color_runtime_dialog_cancel = 2131755635;
        public static final int color_runtime_dialog_disc = 2131755636;
        public static final int color_runtime_dialog_ok = 2131755637;
        public static final int color_runtime_dialog_title = 2131755638;
        public static final int color_runtime_read_external_storage = 2131755640;
        public static final int color_runtime_read_phone_state = 2131755642;
        public static final int color_runtime_sslverify_cancel = 2131755646;
        public static final int color_runtime_sslverify_continue = 2131755647;
        public static final int color_runtime_sslverify_msg = 2131755648;
        public static final int color_runtime_sslverify_title = 2131755649;
        public static final int color_runtime_warning_dialog_cancel = 2131755650;
        public static final int color_runtime_warning_dialog_disc = 2131755651;
        public static final int color_runtime_warning_dialog_ok = 2131755652;
        public static final int color_runtime_warning_dialog_title = 2131755653;
        public static final int color_runtime_write_external_storage = 2131755654;
        public static final int feedback_app_name = 2131756019;
        public static final int feedback_check = 2131756020;
        public static final int feedback_new_reply = 2131756021;
        public static final int loading = 2131756260;
        public static final int mobile_and_wlan_network_not_connect_str = 2131756369;
        public static final int no_network_connect_str = 2131756533;
        public static final int user_network_remind_info = 2131757386;
        public static final int user_network_title = 2131757387;
        public static final int version_property = 2131757412;
        public static final int wlan_need_login_str = 2131757453;

        private string() {}
    }

    public static final class style {
        public static final int Feedback_alert_dialog = 2131820824;
        public static final int Feedback_dialog = 2131820825;
        public static final int Feedback_loading = 2131820826;
        public static final int Feedback_notify_content = 2131820827;
        public static final int Feedback_notify_title = 2131820828;
        public static final int activity_background = 2131821789;

        private style() {}
    }

    public static final class styleable {
        public static final int feedbackLoadingView_feedbackLoadingViewHeight = 0;
        public static final int feedbackLoadingView_feedbackLoadingViewType = 1;
        public static final int feedbackLoadingView_feedbackLoadingViewWidth = 2;
        public static final int[] feedbackLoadingView = {2130969097, 2130969099, 2130969100};

        private styleable() {}
    }
}
