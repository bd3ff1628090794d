/*
 * Supplies string identifiers for clickable elements across the app's pages as public compile-time
 * constants. Each value is its constant's name in lower case, so all values are distinct and
 * either can be found from the other by a change of case. The class has no methods or state.
 */
package cn.zenravio.zipfile.compress;

//页面菜单的ID
public class UiElementIds {
    //-----------------------我的-------------------------------------页面上的按钮id
    public static final String MY_MENU_GO_COMBO = "my_menu_go_combo";
    /**
     * As static final String constants, these values are copied at compile time into each class
     * that uses them, so a changed value takes effect there only after that class is recompiled.
     */
    public static final String LOGIN_BTN ="login_btn";
    public static final String LOGIN_QQ  = "login_qq";
    public static final String LOGIN_WX  = "login_wx";

    /**
     * Entries in the same page's menu list; values such as my_menu_updata and my_menu_zan must
     * keep their exact spelling, because code comparing these strings matches character for
     * character.
     */
    public static final String MY_MENU_HELP = "my_menu_help";
    public static final String MY_MENU_SERVICE = "my_menu_service";
    public static final String MY_MENU_FEEDBACK = "my_menu_feedback";
    public static final String MY_MENU_UPDATA = "my_menu_updata";
    public static final String MY_MENU_ZAN = "my_menu_zan";
    public static final String MY_MENU_CLEAR = "my_menu_clear";
    public static final String MY_MENU_PRIVACY = "my_menu_privacy";
    public static final String MY_MENU_USER_AGREEMENT = "my_menu_user_agreement";
    /**
     * main_banner_1 and main_banner_2 sit among the menu items; each constant is read by name, so
     * moving one within the class changes nothing.
     */
    public static final String MAIN_BANNER_1 = "main_banner_1";
    public static final String MY_MENU_DEL_USER = "my_menu_del_user";
    public static final String MAIN_BANNER_2 = "main_banner_2";
    /**
     * Four sharing targets, named as they stand: wx, qzone, qq and wxcircle.
     */
    public static final String SHARE_APP_WX = "share_app_wx";
    public static final String SHARE_APP_QZONE = "share_app_qzone";
    public static final String SHARE_APP_QQ = "share_app_qq";
    public static final String SHARE_APP_WXCIRCLE = "share_app_wxcircle";
    //-----------------------功能项-------------------------------------页面上的按钮id
    public static final String HOME_MENU_AUDIO ="home_menu_audio";
    /**
     * Home page entries; the part after home_menu_ varies per entry, as in home_menu_zip or
     * home_menu_baidupan.
     */
    public static final String HOME_MENU_ZIP ="home_menu_zip";
    public static final String HOME_MENU_SD_ZOOM ="home_menu_sd_zoom";
    public static final String HOME_MENU_PIC ="home_menu_pic";
    public static final String HOME_MENU_VIDEO ="home_menu_video";
    public static final String HOME_MENU_DOWNLOAD ="home_menu_download";
    public static final String HOME_MENU_DOC ="home_menu_doc";
    public static final String HOME_MENU_WX ="home_menu_wx";
    public static final String HOME_MENU_BAIDUPAN ="home_menu_baidupan";
    public static final String HOME_MENU_QQ ="home_menu_qq";
    public static final String HOME_MENU_XMLY ="home_menu_xmly";
    public static final String HOME_MENU_KUAKE ="home_menu_kuake";

    /**
     * Entries with the zip_form_ prefix, one per source such as pic, video, audio, sd, doc, wx, qq
     * and baidupan, are spread across this block rather than kept together.
     */
    public static final String ZIP_FORM_BAIDUPAN ="zip_form_baidupan";
    public static final String ZIP_FORM_PIC ="zip_form_pic";
    public static final String HOME_MENU_NEAREST ="home_menu_nearest";
    /**
     * Main-screen buttons for zipping and unzipping.
     */
    public static final String MAIN_BTN_ZIP ="main_btn_zip";
    public static final String MAIN_BTN_UNZIP ="main_btn_unzip";
    public static final String ZIP_FORM_VIDEO ="zip_form_video";
    public static final String ZIP_FORM_AUDIO ="zip_form_audio";
    public static final String ZIP_FORM_SD ="zip_form_sd";
    public static final String ZIP_FORM_DOC ="zip_form_doc";
    public static final String ZIP_FORM_WX ="zip_form_wx";
    public static final String ZIP_FORM_QQ ="zip_form_qq";
    /**
     * Submit and option controls of the zip and unzip forms; zip_without_psd and zip_with_psd
     * differ only by the word without.
     */
    public static final String UNZIP_SUBMIT ="unzip_submit";
    public static final String ZIP_WITHOUT_PSD ="zip_without_psd";
    public static final String ZIP_WITH_PSD ="zip_with_psd";
    public static final String ZIP_SUBMIT ="zip_submit";
    public static final String UNZIP_DEL_OLD_FILE ="unzip_del_old_file";//删除压缩包
    public static final String DIALOG_GO_COMBO ="dialog_go_combo";//开通会员
    /**
     * Further dialog and combo entries: a video-ad dialog and its completion, the combo submit
     * button and praise_passivity_go.
     */
    public static final String DIALOG_WATCH_VIDEO_AD ="dialog_watch_video_ad";
    public static final String DIALOG_VIDEO_COMPLETE ="dialog_video_complete";
    public static final String COMBO_SUBMIT ="combo_submit";
    public static final String PRAISE_PASSIVITY_GO ="praise_passivity_go";

    /**
     * Identifiers with the h_menu_ prefix use a short middle part, pic, v, a or file, followed by
     * a source; they run on down to the last line, ending with h_menu_a_wx.
     */
    public static final String H_MENU_PIC_REC ="h_menu_pic_rec";
    public static final String H_MENU_PIC_ABLUM ="h_menu_pic_ablum";
    public static final String H_MENU_PIC_WX ="h_menu_pic_wx";
    public static final String H_MENU_PIC_QQ ="h_menu_pic_qq";
    public static final String H_MENU_PIC_OTHER ="h_menu_pic_other";
    public static final String H_MENU_V_WX ="h_menu_v_wx";
    public static final String H_MENU_V_ABLUM ="h_menu_v_ablum";
    public static final String H_MENU_V_QQ ="h_menu_v_qq";
    public static final String H_MENU_V_OTHER ="h_menu_v_other";
    /**
     * Export actions under home_wx_; home_wx_chat_export is declared further down.
     */
    public static final String HOME_WX_AMR_EXPORT ="home_wx_amr_export";
    public static final String HOME_WX_EXPORT_SERVICE ="home_wx_export_service";
    public static final String HOME_WX_CONTACT_EXPORT = "home_wx_contact_export";
    /**
     * The notdel counterpart of unzip_del_old_file declared above.
     */
    public static final String UNZIP_NOTDEL_OLD_FILE="unzip_notdel_old_file";
    public static final String H_MENU_A_QQ="h_menu_a_qq";
    public static final String H_MENU_A_OTHER="h_menu_a_other";
    public static final String H_MENU_FILE_WX="h_menu_file_wx";
    public static final String H_MENU_FILE_QQ="h_menu_file_qq";
    /**
     * Picture tool entries under home_menu_pic_, interleaved with h_menu_ and home_wx_ ids; values
     * such as home_menu_pic_tretchrestore and home_menu_pic_dahaze are kept exactly as written.
     */
    public static final String HOME_MENU_PIC_ADDCOLOR = "home_menu_pic_addcolor";
    public static final String HOME_MENU_PIC_REPAIR = "home_menu_pic_repair";
    public static final String H_MENU_FILE_OTHER="h_menu_file_other";
    public static final String HOME_WX_CHAT_EXPORT = "home_wx_chat_export";
    public static final String HOME_MENU_PIC_PIC2PDF = "home_menu_pic_pic2pdf";
    public static final String HOME_MENU_PIC_BIGGER = "home_menu_pic_bigger";
    public static final String HOME_MENU_PIC_BEAUTY = "home_menu_pic_beauty";
    public static final String H_MENU_A_RECORD="h_menu_a_record";
    public static final String HOME_MENU_PIC_TRETCHRESTORE = "home_menu_pic_tretchrestore";
    public static final String HOME_MENU_PIC_CONTRASENHANCE = "home_menu_pic_contrasenhance";
    public static final String HOME_MENU_PIC_DAHAZE = "home_menu_pic_dahaze";
    public static final String HOME_MENU_PIC_SCAN = "home_menu_pic_scan";
    public static final String HOME_MENU_PIC_PICS = "home_menu_pic_pics";
    public static final String H_MENU_A_WX="h_menu_a_wx";
}
