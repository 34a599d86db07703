package com.heytap.msp.sdk.oauth;

public final class R {
    public static final class anim {
        public static final int auth_dialog_enter_alpha = 2130772052;
        public static final int auth_dialog_exit_alpha = 2130772053;

        private anim() {
        }
    }

    public static final class attr {
        public static final int authColorLoadingViewColor = 2130968805;
        public static final int authColorLoadingViewHeight = 2130968806;
        public static final int authColorLoadingViewLargeStyle = 2130968807;
        public static final int authColorLoadingViewMediumStyle = 2130968808;
        public static final int authColorLoadingViewRefreshStyle = 2130968809;
        public static final int authColorLoadingViewSmallStyle = 2130968810;
        public static final int authColorLoadingViewStyle = 2130968811;
        public static final int authColorLoadingViewType = 2130968812;
        public static final int authColorLoadingViewWidth = 2130968813;

        private attr() {
        }
    }

    public static final class color {
        public static final int C01 = 2131099648;
        public static final int C02 = 2131099649;
        public static final int C03 = 2131099650;
        public static final int C04 = 2131099651;
        public static final int C05 = 2131099652;
        public static final int C06 = 2131099653;
        public static final int C07 = 2131099654;
        public static final int C08 = 2131099655;
        public static final int C09 = 2131099656;
        public static final int C10 = 2131099657;
        public static final int C11 = 2131099658;
        public static final int C12 = 2131099659;
        public static final int C13 = 2131099660;
        public static final int C14 = 2131099661;
        public static final int C15 = 2131099662;
        public static final int C16 = 2131099663;
        public static final int C17 = 2131099664;
        public static final int C18 = 2131099665;
        public static final int C19 = 2131099666;
        public static final int C20 = 2131099667;
        public static final int C21 = 2131099668;
        public static final int C22 = 2131099669;
        public static final int C23 = 2131099670;
        public static final int C24 = 2131099671;
        public static final int C25 = 2131099672;
        public static final int C26 = 2131099673;
        public static final int C27 = 2131099674;
        public static final int C28 = 2131099675;
        public static final int authColorTintControlDisabled = 2131100202;
        public static final int authColorTintControlNormal = 2131100203;
        public static final int authColorTintControlPressed = 2131100204;
        public static final int auth_actionbar_menu_text_color_selector = 2131100205;
        public static final int auth_btn_default_small_text_color = 2131100206;
        public static final int auth_color_circle_loading_paintcolor = 2131100207;
        public static final int auth_color_dialog_background_color = 2131100208;
        public static final int auth_color_empty_text_color = 2131100209;
        public static final int auth_color_list_overscroll_background_color = 2131100210;
        public static final int auth_color_status_bar_color = 2131100211;

        private color() {
        }
    }

    public static final class dimen {
        public static final int M1 = 2131165184;
        public static final int M10 = 2131165185;
        public static final int M11 = 2131165186;
        public static final int M12 = 2131165187;
        public static final int M13 = 2131165188;
        public static final int M14 = 2131165189;
        public static final int M2 = 2131165190;
        public static final int M3 = 2131165191;
        public static final int M4 = 2131165192;
        public static final int M5 = 2131165193;
        public static final int M6 = 2131165194;
        public static final int M7 = 2131165195;
        public static final int M8 = 2131165196;
        public static final int M9 = 2131165197;
        public static final int TD01 = 2131165465;
        public static final int TD02 = 2131165466;
        public static final int TD03 = 2131165467;
        public static final int TD04 = 2131165468;
        public static final int TD05 = 2131165469;
        public static final int TD06 = 2131165470;
        public static final int TD07 = 2131165471;
        public static final int TD08 = 2131165472;
        public static final int TD09 = 2131165473;
        public static final int TD10 = 2131165474;
        public static final int TD11 = 2131165475;
        public static final int TD12 = 2131165476;
        public static final int TD13 = 2131165477;
        public static final int TD14 = 2131165478;
        public static final int TD15 = 2131165479;
        public static final int TD16 = 2131165480;
        public static final int TD17 = 2131165481;
        public static final int TD18 = 2131165482;
        public static final int TD19 = 2131165483;
        public static final int TD20 = 2131165484;
        public static final int TD21 = 2131165485;
        public static final int TD22 = 2131165486;
        public static final int TD23 = 2131165487;
        public static final int TD24 = 2131165488;
        public static final int TD25 = 2131165489;
        public static final int TD26 = 2131165490;
        public static final int TD27 = 2131165491;
        public static final int TD28 = 2131165492;
        public static final int TD29 = 2131165493;
        public static final int TD30 = 2131165494;
        public static final int TD31 = 2131165495;
        public static final int TD32 = 2131165496;
        public static final int TD33 = 2131165497;
        public static final int TD34 = 2131165498;
        public static final int TF01 = 2131165499;
        public static final int TF02 = 2131165500;
        public static final int TF03 = 2131165501;
        public static final int TF04 = 2131165502;
        public static final int TF05 = 2131165503;
        public static final int TF06 = 2131165504;
        public static final int TF07 = 2131165505;
        public static final int TF08 = 2131165506;
        public static final int TF09 = 2131165507;
        public static final int TF10 = 2131165508;
        public static final int TF11 = 2131165509;
        public static final int TF12 = 2131165510;
        public static final int TF13 = 2131165511;
        public static final int TF14 = 2131165512;
        public static final int TF15 = 2131165513;
        public static final int TF16 = 2131165514;
        public static final int TF17 = 2131165515;
        public static final int TF18 = 2131165516;
        public static final int TF19 = 2131165517;
        public static final int TF20 = 2131165518;
        public static final int TF21 = 2131165519;
        public static final int TF22 = 2131165520;
        public static final int TF23 = 2131165521;
        public static final int TF24 = 2131165522;
        public static final int TF25 = 2131165523;
        public static final int TF26 = 2131165524;
        public static final int TF27 = 2131165525;
        public static final int TF28 = 2131165526;
        public static final int TF29 = 2131165527;
        public static final int TF30 = 2131165528;
        public static final int TF31 = 2131165529;
        public static final int TF32 = 2131165530;
        public static final int TF33 = 2131165531;
        public static final int TF34 = 2131165532;
        public static final int auth_action_bar_default_height = 2131165614;
        public static final int auth_action_bar_icon_vertical_padding = 2131165615;
        public static final int auth_action_bar_menu_max_width = 2131165616;
        public static final int auth_action_bar_subtitle_text_size = 2131165617;
        public static final int auth_action_bar_title_text_size = 2131165618;
        public static final int auth_btn_width_min_small = 2131165619;
        public static final int auth_color_circle_loading_large_strokewidth = 2131165620;
        public static final int auth_color_circle_loading_strokewidth = 2131165621;
        public static final int auth_color_loading_view_default_height = 2131165622;
        public static final int auth_color_loading_view_default_length = 2131165623;
        public static final int auth_color_loading_view_default_width = 2131165624;
        public static final int auth_color_loading_view_large_height = 2131165625;
        public static final int auth_color_loading_view_large_width = 2131165626;
        public static final int auth_color_loading_view_medium_height = 2131165627;
        public static final int auth_color_loading_view_medium_width = 2131165628;
        public static final int auth_color_loading_view_refresh_height = 2131165629;
        public static final int auth_color_loading_view_refresh_width = 2131165630;
        public static final int auth_color_loading_view_small_height = 2131165631;
        public static final int auth_color_loading_view_small_width = 2131165632;
        public static final int auth_dialog_corner = 2131165633;
        public static final int auth_dialog_fragment_padding = 2131165634;
        public static final int auth_dialog_height_item = 2131165635;
        public static final int auth_dialog_height_min = 2131165636;
        public static final int auth_dialog_padding = 2131165637;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int activity_bg = 2131231383;
        public static final int auth_actionbar_right_menu_detail_green = 2131231394;
        public static final int auth_actionbar_right_menu_detail_normal = 2131231395;
        public static final int auth_actionbar_right_menu_detail_record = 2131231396;
        public static final int auth_actionbar_right_menu_detail_white = 2131231397;
        public static final int auth_activity_title_bar = 2131231398;
        public static final int auth_back_arrow_inverse_normal = 2131231399;
        public static final int auth_back_arrow_inverse_pressed = 2131231400;
        public static final int auth_back_arrow_inverse_selector = 2131231401;
        public static final int auth_back_arrow_normal = 2131231402;
        public static final int auth_back_arrow_selector = 2131231403;
        public static final int auth_btn_default_small = 2131231404;
        public static final int auth_btn_default_small_disabled = 2131231405;
        public static final int auth_btn_default_small_normal = 2131231406;
        public static final int auth_btn_default_small_pressed = 2131231407;
        public static final int auth_dialog_corner_bg_shape = 2131231408;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_fragment_frame_layout = 2131296413;
        public static final int btn_back = 2131296537;
        public static final int btn_menu = 2131296551;
        public static final int dialog_layout = 2131296859;
        public static final int empty_layout = 2131296893;
        public static final int empty_setting_btn = 2131296896;
        public static final int error_loading_progress = 2131296921;
        public static final int error_loading_tip = 2131296922;
        public static final int error_loading_view = 2131296923;
        public static final int error_operate = 2131296925;
        public static final int ivLeft = 2131297208;
        public static final int large = 2131297319;
        public static final int loading = 2131297460;
        public static final int medium = 2131297513;
        public static final int small = 2131298023;
        public static final int toolbar = 2131298169;
        public static final int tv_right = 2131298540;
        public static final int tv_title = 2131298598;
        public static final int web_error_view = 2131298700;
        public static final int wv_container = 2131298720;

        private id() {
        }
    }

    public static final class layout {
        public static final int oms_activity_basic = 2131493627;
        public static final int oms_activity_client_fragment_container = 2131493628;
        public static final int oms_activity_none_ref_dialog_webview = 2131493629;
        public static final int oms_activity_none_ref_webview = 2131493630;
        public static final int oms_activity_preload = 2131493631;
        public static final int oms_activity_toolbar_basic = 2131493632;
        public static final int oms_layout_actionbar_basic = 2131493633;
        public static final int oms_widget_web_error_view = 2131493634;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755227;
        public static final int auth_actionbar_back_title_default_text = 2131755251;
        public static final int auth_cancel = 2131755252;
        public static final int auth_dialog_loading_text = 2131755253;
        public static final int auth_no_network_setting = 2131755257;
        public static final int auth_no_network_text = 2131755258;
        public static final int auth_no_network_tips = 2131755259;
        public static final int auth_server_error_tips = 2131755260;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820565;
        public static final int AuthTitleTransparentTheme = 2131820573;
        public static final int AuthTransparentDialogTheme = 2131820574;
        public static final int AuthTransparentTheme = 2131820575;
        public static final int BaseActionBarStyle = 2131820798;
        public static final int ColorTranslucentStyle = 2131820813;
        public static final int CustomActionBarStyle = 2131820814;
        public static final int CustomTransparentActionBarStyle = 2131820815;
        public static final int Custom_ActionBar_Subtitle = 2131820816;
        public static final int Custom_ActionBar_Title = 2131820817;
        public static final int Custom_ActionButton_style = 2131820818;
        public static final int PP_Widget_ColorSupport_Button_Small = 2131821184;
        public static final int PP_Widget_ColorSupport_ColorNoContentStyle = 2131821185;
        public static final int PP_Widget_ColorSupport_ColorNoContentStyle_NoNetwork = 2131821186;
        public static final int UCCaptchaDialogStyle = 2131821577;
        public static final int Widget_ColorSupport = 2131821672;
        public static final int Widget_ColorSupport_authColorLoadingView = 2131821674;
        public static final int Widget_ColorSupport_authColorLoadingView_Large = 2131821675;
        public static final int Widget_ColorSupport_authColorLoadingView_Medium = 2131821676;
        public static final int Widget_ColorSupport_authColorLoadingView_Refresh = 2131821677;

        private style() {
        }
    }

    public static final class styleable {
        public static final int authColorLoadingView_authColorLoadingViewColor = 0;
        public static final int authColorLoadingView_authColorLoadingViewHeight = 1;
        public static final int authColorLoadingView_authColorLoadingViewType = 2;
        public static final int authColorLoadingView_authColorLoadingViewWidth = 3;
        public static final int[] authColorLoadingView = {R.attr.authColorLoadingViewColor, R.attr.authColorLoadingViewHeight, R.attr.authColorLoadingViewType, R.attr.authColorLoadingViewWidth};

        private styleable() {
        }
    }
}
