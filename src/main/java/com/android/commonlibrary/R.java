package com.android.commonlibrary;

public final class R
{
    public static final class color
    {
        public static final int tb_munion_item_force = 2131296256;
    }

    public static final class drawable
    {
        public static final int tb_munion_icon = 2130838056;
        public static final int tb_munion_item_selector = 2130838057;
        public static final int umeng_common_gradient_green = 2130838061;
        public static final int umeng_common_gradient_orange = 2130838062;
        public static final int umeng_common_gradient_red = 2130838063;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130838064;
        public static final int umeng_update_btn_check_off_holo_light = 2130838065;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838066;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130838067;
        public static final int umeng_update_btn_check_on_holo_light = 2130838068;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838069;
        public static final int umeng_update_button_cancel_bg_focused = 2130838070;
        public static final int umeng_update_button_cancel_bg_normal = 2130838071;
        public static final int umeng_update_button_cancel_bg_selector = 2130838072;
        public static final int umeng_update_button_cancel_bg_tap = 2130838073;
        public static final int umeng_update_button_check_selector = 2130838074;
        public static final int umeng_update_button_close_bg_selector = 2130838075;
        public static final int umeng_update_button_ok_bg_focused = 2130838076;
        public static final int umeng_update_button_ok_bg_normal = 2130838077;
        public static final int umeng_update_button_ok_bg_selector = 2130838078;
        public static final int umeng_update_button_ok_bg_tap = 2130838079;
        public static final int umeng_update_close_bg_normal = 2130838080;
        public static final int umeng_update_close_bg_tap = 2130838081;
        public static final int umeng_update_dialog_bg = 2130838082;
        public static final int umeng_update_title_bg = 2130838083;
        public static final int umeng_update_wifi_disable = 2130838084;
    }

    public static final class id
    {
        public static final int ad_image = 2131558935;
        public static final int umeng_common_icon_view = 2131558939;
        public static final int umeng_common_notification = 2131558943;
        public static final int umeng_common_notification_controller = 2131558940;
        public static final int umeng_common_progress_bar = 2131558946;
        public static final int umeng_common_progress_text = 2131558945;
        public static final int umeng_common_rich_notification_cancel = 2131558942;
        public static final int umeng_common_rich_notification_continue = 2131558941;
        public static final int umeng_common_title = 2131558944;
        public static final int umeng_update_content = 2131558950;
        public static final int umeng_update_frame = 2131558947;
        public static final int umeng_update_id_cancel = 2131558953;
        public static final int umeng_update_id_check = 2131558951;
        public static final int umeng_update_id_close = 2131558949;
        public static final int umeng_update_id_ignore = 2131558954;
        public static final int umeng_update_id_ok = 2131558952;
        public static final int umeng_update_wifi_indicator = 2131558948;
    }

    public static final class layout
    {
        public static final int tb_munion_aditem = 2130903256;
        public static final int umeng_common_download_notification = 2130903259;
        public static final int umeng_update_dialog = 2130903260;
    }

    public static final class string
    {
        public static final int UMAppUpdate = 2131165302;
        public static final int UMBreak_Network = 2131165294;
        public static final int UMDialog_InstallAPK = 2131165306;
        public static final int UMGprsCondition = 2131165300;
        public static final int UMIgnore = 2131165304;
        public static final int UMNewVersion = 2131165296;
        public static final int UMNotNow = 2131165303;
        public static final int UMTargetSize = 2131165299;
        public static final int UMToast_IsUpdating = 2131165305;
        public static final int UMUpdateCheck = 2131165307;
        public static final int UMUpdateContent = 2131165297;
        public static final int UMUpdateNow = 2131165301;
        public static final int UMUpdateSize = 2131165298;
        public static final int UMUpdateTitle = 2131165295;
        public static final int app_name = 2131165277;
        public static final int tb_munion_tip_download_prefix = 2131165278;
        public static final int umeng_common_action_cancel = 2131165283;
        public static final int umeng_common_action_continue = 2131165282;
        public static final int umeng_common_action_info_exist = 2131165279;
        public static final int umeng_common_action_pause = 2131165281;
        public static final int umeng_common_download_failed = 2131165289;
        public static final int umeng_common_download_finish = 2131165290;
        public static final int umeng_common_download_notification_prefix = 2131165284;
        public static final int umeng_common_icon = 2131165293;
        public static final int umeng_common_info_interrupt = 2131165280;
        public static final int umeng_common_network_break_alert = 2131165288;
        public static final int umeng_common_patch_finish = 2131165291;
        public static final int umeng_common_pause_notification_prefix = 2131165285;
        public static final int umeng_common_silent_download_finish = 2131165292;
        public static final int umeng_common_start_download_notification = 2131165286;
        public static final int umeng_common_start_patch_notification = 2131165287;
    }

    public static final class style
    {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
