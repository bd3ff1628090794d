/*
 * Keeps app-wide settings in one private SharedPreferences file and fills that file from server
 * configuration. saveCommonConfigList walks a list of key/value entries. It copies plain values
 * straight into storage and hands nested payloads to JSON parsing or to loadAttachmentParam.
 * loadAttachmentParam turns each feature section into an on/off flag plus display texts. Each flag
 * comes from isWithinEffectWindow or isWithinEffectWindowWithVersion, which compare the configured
 * channel, hour range and version with the running app. All writes go through putPref and typed
 * reads through getPref, both keyed by the string constants declared here.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AttachmentBean;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and each putPref or getPref call opens the file
 * named by SP_COMMON_NAME in private mode, so callers need no setup before reading or writing.
 */
public class SpConfigHelper {


    //sp
    public static final String SP_COMMON_NAME = "sp_common_name";


    //是否已经同意了隐私协议
    public static final String IS_AGREE_PRIVACY = "is_agree_privacy";

    //是否第一次安装app
    public static final String IS_FIRST_INSTALL_APP = "is_first_install_app";

    //审核模式
    public static final String CHECK_MODE = "check_mode";
    /**
     * Written by saveCommonConfigList only when a comment_config entry arrives, as the 1 or 0
     * returned by matchChannel; the praise_close entry itself is deliberately skipped there.
     */
    public static final String PRAISE_CLOSE = "praise_close";



    //分享语链接地址
    public static final String SHARE_URL = "share_url";
    //分享的内容
    public static final String SHARE_DES = "share_des";
    //分享标题
    public static final String SHARE_TITLE = "share_title";

    //更新的状态
    public static final String UPDATE_STATUS = "update_status";
    public static final String IS_HIT_TUTORIAL = "is_hit_tutorial";
    //今天是几号
    public static final String TODAY_DATE = "today_date";

    //显示充值的渠道
    public static final String SHOW_PAY_CHANNEL = "show_pay_channel";

    //是否点击过五星电击好评
    public static final String IS_POPUP_HIT_PRAISE = "is_popup_hit_praise";

    /**
     * Stored as the raw server string, not parsed, so readers must call getPref with a String
     * default to get it back.
     */
    public static final String IS_CRAZY_AD = "is_crazy_ad";

    public static final String SORT_TYPE = "sort_type";

    public static final String AUDIT_EDIT_TYPE = "audit_edit_type";

    /**
     * 腾讯易宝符的token
     */
    public static final String TX_YZF_TOKEN = "tx_yzf_token";

    /**
     * 腾讯易宝符的url
     */
    public static final String TX_YZF_URL = "tx_yzf_url";

    public static final String TX_YZF_LAST_ID = "tx_yzf_last_id";

    /**
     * 支持压缩解压最大的文件
     */
    public static final String JIEYA_YASUO_MAXSIZE = "jieya_yasuo_maxsize";

    /**
     * Unlike most size values here this one is stored as an Integer, so getPref must be given an
     * Integer default; a String default would go through getString on an int entry.
     */
    public static final String JIEYA_MAXSIZE = "jieya_maxsize";

    public static final String IS_CLOSE_TAB = "is_close_tab ";

    public static final String SEACH_HISTORY = "seach_history";

    public static final String VIDEO_WATCHED = "video_watched ";

    /**
     * 压缩文件免费使用次数
     */
    public static final String FREE_YASUO_FILENUM = "free_yasuo_filenum";

    /**
     * 是否能免费使用加解密能力
     */
    public static final String ISFREE_JIAMIJIEMI_FILE = "isfree_jiamijiemi_file";

    /**
     * Kept as the raw string from the pay_format entry; nothing in this class interprets it.
     */
    public static final String PAY_FORMAT = "pay_format";

    /**
     * Copied as a string from the isshow_watchvideo config entry without conversion.
     */
    public static final String ISSHOW_WATCHVIDEO = "isshow_watchvideo";

    public static final String FREEUSE_WATCHVIDEO_NUM = "freeuse_watchvideo_num  ";

    /**
     * 观看视频的次数
     */
    public static final String WATCHVIDEO_NUM = "watchvideo_num";

    /**
     * 是否是五星好评
     */

    public static final String IS_FIVE_STAR = "IS_FIVE_STAR";
    public static final String START_APP_TIME = "start_app_time";
    public static final String CLICK_SERVICE_SUCESS_TIME = "click_service_sucess_time";
    public static final String LAST_SHOW_DATA_OF_AD = "last_show_data_of_ad";
    /**
     * android id
     */
    public static final String ANDROID_ID = "android_id";
    public static final String CLICK_SERVICE_TIME = "click_service_time";
    public static final String CLICK_FEEDBACK_TIME = "click_feedback_time";
    public static final String CLICK_FEEDBACK_SUCESS_TIME = "click_feedback_sucess_time";
    public static final String PERMISSION_READWRITE_GRANTED = "permission_readwrite_granted";
    /**
     * Copied as a string from the fn_version config entry.
     */
    public static final String FN_VERSION = "fn_version";
    public static final String PERMISSION_CAMERA_GRANTED = "permission_camera_granted";
    /**
     * 启动次数
     */
    public static final String START_APP_NUMS = "start_app_nums";
    /**
     * 广告类型
     */
    public static final String AD_FREE_REORECOVER_TYPE = "ad_free_reorecover_type";
    public static final String IS_SHOW_AD_FREE_REORECOVER = "is_show_ad_free_reorecover";
    public static final String IS_READ_MY_CENTER_AD = "is_read_my_center_ad";
    /**
     * 需要跳转的页面
     */
    public static final String AD_JUMP_PAGE_NUM = "AD_jump_page_num";
    /**
     * 可以展示广告的次数
     */
    public static final String AD_MAX_WATCH_AD_NUM = "ad_max_watch_ad_num";
    public static final String ONE_WATCH_AD_FREE_EXPORT_NUM = "one_watch_ad_free_export_num";
    /**
     * 阅读我的中心广告次数
     */
    public static final String AD_READ_MY_CENTER_NUM = "ad_read_my_center_num";
    /**
     * 阅读恢复文件页广告次数
     */
    public static final String AD_READ_RECOVER_NUM = "ad_read_recover_num";
    public static final String SHOW_PROMOTIONDIALOG = "show_promotiondialog";
    public static final String TIME_INTERVAL = "time_interval";
    public static final String IS_FIRST_SHOW_NOVICE_GUIDANCE = "is_first_show_novice_guidance";
    /**
     * 是否展示好评弹框
     */
    public static final String SHOW_PRAISE_DIALOG = "show_praise_dialog";
    /**
     * 非会员可删除文件的次数
     */
    public static final String UNVIP_CAN_DELETE_COUNT = "unvip_can_delete_count";
    /**
     * 是否展示了全屏恢复完成页面的广告
     */
    public static final String IS_SHOW_AD_RECOVER_COMPLETE = "is_show_ad_recover_complete";
    /**
     * 是否展示全屏彻底删除页面的广告
     */
    public static final String IS_SHOW_AD_DELETE = "is_show_ad_delete";
    /**
     * 申诉链接
     */
    public static final String APPEAL_URL = "appeal_url";
    /**
     * 申述参数
     */
    public static final String ATTACHMENT_PARAM = "attachment_param";
    /**
     * 是否开启申述
     */
    public static final String APPEAL_ON = "appeal_on";
    /**
     * 申诉内容
     */
    public static final String APPEAL_TITLE = "appeal_title";
    /**
     * 压缩漏斗  压缩成功数量
     */
    public static final String ZIP_SUCCESS_NUM = "zip_success_num";
    /**
     * Int taken from the time field of not_vip_free_compress_video inside the fn_json payload.
     */
    public static final String FREE_COMPRESS_VIDEO_TIME = "free_compress_video_time";
    public static final String IS_REFUSE_WRITE_PERMISSION = "is_refuse_write_permission";
    /**
     * 个性化标题
     */
    public static final String PERSONAL_AD_TITLE = "personal_ad_title";
    /**
     * 个性化参数status
     */
    public static final String PERSONAL_AD_STATUS = "personal_ad_status";
    public static final String IS_MAIN_SHOW_HIT = "is_main_show_hit";
    public static final String CUSTOMER_SERVICE = "customer_service";
    /**
     * 是否拒绝了权限
     */
    public static final String IS_REFUSE_CAMERA_PERMISSION = "is_refuse_camera_permission";
    public static final String PAYMENT = "payment";
    /**
     * Names both the config entry whose value is an escaped JSON document and the key that
     * saveCommonConfigList compares against; the value itself is never stored under this key, only
     * the fields parsed out of it.
     */
    public static final String FN_JSON = "fn_json";
    /**
     * Int from not_vip_free_compress_image.time in fn_json, written together with
     * FREE_COMPRESS_PIC_NUM from the same object.
     */
    public static final String FREE_COMPRESS_PIC_TIME = "free_compress_pic_time";
    public static final String FREE_COMPRESS_PIC_NUM = "free_compress_pic_num";
    /**
     * Int from not_vip_free_compress_pdf.num in fn_json; its time partner is
     * FREE_COMPRESS_PDF_TIME.
     */
    public static final String FREE_COMPRESS_PDF_NUM = "free_compress_pdf_num";
    public static final String LOCAL_COMPRESS_PDF_FIRST_TIME = "local_compress_pdf_first_time";
    public static final String LOCAL_COMPRESS_VIDEO_NUM = "local_compress_video_num";
    public static final String FREE_COMPRESS_VIDEO_NUM = "free_compress_video_num";
    public static final String LOCAL_COMPRESS_PIC_FIRST_TIME = "local_compress_pic_first_time";
    /**
     * Int from free_compress_num.value in fn_json.
     */
    public static final String FREE_COMPRESS_ZIP_NUM = "free_compress_zip_num";
    public static final String IS_INIT_DEFAULT_FILE = "is_init_default_file";
    /**
     * 已经压缩文件的次数
     */
    public static final String LOCAL_FREE_COMPRESS_ZIP_NUM = "local_free_compress_zip_num";
    /**
     * Int from free_uncompress_num.value in fn_json.
     */
    public static final String FREE_UNCOMPRESS_ZIP_NUM = "free_uncompress_zip_num";
    /**
     * ICP备案文本
     */
    public static final String ICP_SHOW_TEXT = "icp_show_text";


    /**
     * 已经解压文件的次数
     */
    public static final String LOCAL_FREE_UNCOMPRESS_ZIP_NUM = "local_free_uncompress_zip_num";
    /**
     * ICP备案地址
     */
    public static final String ICP_URL = "icp_url";
    /**
     * Int from not_vip_free_compress_pdf.time in fn_json.
     */
    public static final String FREE_COMPRESS_PDF_TIME = "free_compress_pdf_time";
    public static final String IS_SHOW_AD_FREE_ZIP = "is_show_ad_free_zip";
    /**
     * 登录策略,个人中心页面的对应登录策略
     */
    public static final String LOGIN_STRATEGY = "login_strategy";
    /*** 功能对应的登录策略 **/
    public static final String FUNCTION_LOGIN_STRATEGY = "function_login_strategy";
    public static final String IS_SHOW_AD_FREE_UNZIP = "is_show_ad_free_unzip";
    public static final String LOCAL_COMPRESS_PDF_NUM = "local_compress_pdf_num";
    public static final String IS_SHOW_AD_FREE_COMPRESS_PIC = "is_show_ad_free_compress_pic";
    public static final String IS_SHOW_AD_FREE_COMPRESS_VIDEO = "is_show_ad_free_compress_video";
    /**
     * Raw string copied from the page_show_json config entry.
     */
    public static final String PAGE_SHOW_JSON = "page_show_json";
    public static final String LOCAL_COMPRESS_PIC_NUM = "local_compress_pic_num";
    /**
     * 评论配置
     */
    public static final String COMMENT_CONFIG = "comment_config";
    /**
     * 解压漏斗  解压成功数量
     */
    public static final String UNZIP_SUCCESS_NUM = "unzip_success_num";
    /**
     * String from app_survey_config.course_entrance in fn_json, written alongside the home,
     * my-page and survey URL keys.
     */
    public static final String COURSE_ENTRANCE = "course_entrance";
    public static final String IS_SHOW_PRAISE_CLOSE_2 = "is_show_praise_close_2";
    public static final String IS_SHOW_PROMOTION_VIEW = "is_show_promotion_view";
    public static final String COMPRESS_PIC_SUCCESS_NUM = "compress_pic_success_num";
    public static final String IS_SHOW_PRAISE_CLOSE_1 = "is_show_praise_close_1";
    /**
     * Int from the time field of promotion_popup_num in fn_json.
     */
    public static final String PROMOTION_UNIT_TIME = "promotion_unit_time";
    /**
     * String from contact_qq.qq_title in fn_json; getString throws if the field is absent, which
     * aborts the rest of the fn_json parse.
     */
    public static final String QQ_TITLE = "qq_title";
    public static final String IS_SHOW_PRAISE_CLOSE_3 = "is_show_praise_close_3";
    public static final String APP_PRAISE_CLOSE_TIME = "app_praise_close_time";
    public static final String QQ_KEY = "qq_key";
    /**
     * 上一次app登录模式
     */
    public static final String LAST_LOGIN_MODEL = "last_login_model";
    /**
     * 首页问卷调查入口
     */
    public static final String HOME_ENTRANCE = "home_entrance";
    public static final String LOCAL_COMPRESS_VIDEO_FIRST_TIME = "local_compress_video_first_time";
    /**
     * 我的界面调查问卷入口
     */
    public static final String MY_ENTRANCE = "my_entrance";
    public static final String IS_SHOW_PRAISE_CLOSE_4 = "is_show_praise_close_4";
    /**
     * Int from function_freeUse_login_strategy.login_strategy in fn_json.
     */
    public static final String FUNCTION_FREEUSE_LOGIN_STRATEGY = "function_freeUse_login_strategy";
    /**
     * 支付对应的登录策略
     */
    public static final String PAY_LOGIN_STRATEGY = "pay_login_strategy";
    /**
     * 个性化广告展示
     */
    public static final String PERSONAL_AD_ON = "personal_ad_on";
    /**
     * 登陆反馈聚合
     */
    public static final String LOGIN_FEEDBACK_CONFIG = "login_feedback_config";
    /**
     * 登陆反馈提示
     */
    public static final String LOGIN_FEEDBACK_CONFIG_TITLE = "login_feedback_config_title";
    /**
     * Int read with optInt from log_upload_config, so a missing field stores 0 instead of failing.
     */
    public static final String USER_LOG_SIZE_MAX = "user_log_size_max";
    /**
     * Int from the countdown field of promotion_popup_num, written right after PROMOTION_UNIT_TIME
     * from the same object.
     */
    public static final String PROMOTION_DURATION_TIME = "promotion_duration_time";
    /**
     * String from login_feedback_config.service_title in fn_json.
     */
    public static final String LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE = "login_feedback_config_service_title";
    public static final String LOG_TXT_FILE_PATH = "log_txt_file_path";
    /**
     * Int via optInt from log_upload_config; absent means 0.
     */
    public static final String UPLOAD_LOG_SWITCH = "upload_log_switch";
    /**
     * 视频压缩成功的次数
     */
    public static final String COMPRESS_VIDEO_SUCCESS_NUM = "compress_video_success_num";
    /**
     * Int via optInt from log_upload_config; absent means 0.
     */
    public static final String UPLOAD_LOG_INTERVAL = "upload_log_interval";
    public static final String UPLOAD_FILE_ALL_SIZE_MAX = "upload_file_all_size_max";
    public static final String PROMOTION_UNIT_START_TIME = "promotion_unit_start_time";
    public static final String USER_FILE_SINGLE_SIZE_MAX = "user_file_single_size_max";
    public static final String USER_FILE_COUNT_MAX = "user_file_count_max";
    /**
     * Unlike its neighbours, read with getString, so a log_upload_config object lacking this field
     * throws and stops fn_json parsing after the optInt values are already saved.
     */
    public static final String SETTING_PAGE_LOG_UPLOAD_TXT = "setting_page_log_upload_txt";
    /**
     * Not written by this class; only declared as a key.
     */
    public static final String ERROR_FILE_LIST = "error_file_list";
    public static final String UPLOAD_FILE_SWITCH = "upload_file_switch";
    public static final String ERROR_FILE_UPLOAD_TIME = "error_file_upload_TIME";
    public static final String ERROR_FILE_UPLOAD_NUM = "error_file_upload_num";
    /** 系统权限聚合 */
    public static final String SYSTEM_PERMISSION_CONFIG = "system_permission_config";
    /** 上传日志文件状态 */
    public static final String UPLOAD_LOG_FILE_STATUS= "upload_log_file_status";
    /**
     * 支付是否返回成功
     **/
    public static final String PAY_BACK_SUCCESS = "pay_back_success";
    public static final String IS_SHOW_GUDIE = "is_show_gudie";
    /**
     * Entry whose value is parsed as plain JSON, without the unescapeJava step that FN_JSON gets.
     */
    public static final String FN_ADD_JSON = "fn_add_json";
    public static final String IS_COPY_OLD_PIC = "is_copy_old_pic";
    /**
     * String from export_vip_config.save_album_vip in fn_add_json.
     */
    public static final String SAVE_ALBUM_VIP = "save_album_vip";
    public static final String SHARE_VIP = "share_vip";
    public static final String AD_MAX_READ_MY_CENTER_AD = "ad_max_read_my_center_ad";
    public static final String OTHER_SOFTWARE_OPEN_VIP = "other_software_open_vip";
    /**
     * String from fenjuan_compress_config.compress_vip in fn_add_json.
     */
    public static final String COMPRESS_VIP = "compress_vip";
    public static final String FILE_PATH_VIP = "file_path_vip";
    /** pdf状态 开启或关闭 **/
    public static final String PDF_STATUS = "pdf_status";
    /**
     * String from filename_forbid_symbol.symbol in fn_add_json, read with optString so a missing
     * symbol stores an empty string.
     */
    public static final String FILENAME_FORBID_SYMBOL = "filename_forbid_symbol";

    //退款
    public static final String REFOUND_TITLE = "refound_title";
    /**
     * Boolean flag set by loadAttachmentParam from the buy_page_hit section's effect window, and
     * cleared by resetPrivilegeFlags.
     */
    public static final String BUY_PAGE_HIT_ON = "buy_page_hit_on";
    //充值申诉标题
    public static final String BUY_PAGE_HIT_TITLE = "buy_page_hit_title";
    //充值申诉内容
    public static final String BUY_PAGE_HIT_DES = "buy_page_hit_des";
    //充值协议 开关
    public static final String PAY_PROTOCOL_ON = "pay_protocol_on";
    /**
     * Description text from the buy_hit section of the attachment parameters.
     */
    public static final String BUY_HIT_DES = "buy_hit_des";
    /**
     * Boolean from the buy_hit section's effect window; also cleared by resetPrivilegeFlags.
     */
    public static final String BUY_HIT_ON = "buy_hit_on";
    //账号密码登录 开关
    public static final String ACCOUNT_PASSWORD_LOGIN_ON = "account_password_login_on";
    /**
     * Title text from the buy_page_keepuser section of the attachment parameters.
     */
    public static final String BUY_PAGE_KEEP_USER_HIT_TITLE = "buy_page_keep_user_hit_title";
    public static final String PRIVILEGE_TAG_TITLE = "privilege_tag_title";
    /**
     * Boolean from the buy_page_keepuser effect window; resetPrivilegeFlags does not touch it, so
     * it keeps its last value when the parameters are empty or unparseable.
     */
    public static final String BUY_PAGE_KEEP_USER_HIT_ON = "buy_page_keep_user_hit_on";
    //问卷调查的地址
    public static final String SURVEY_URL = "survey_url";
    /**
     * URL from the refund section of the attachment parameters.
     */
    public static final String REFOUND_URL = "refound_url";
    public static final String PAY_PROTOCOL_TITLE = "pay_protocol_title";
    //充值协议-地址
    public static final String PAY_PROTOCOL_URL = "pay_protocol_url";
    /**
     * Boolean from the privilege_tag effect window, one of the six flags resetPrivilegeFlags
     * clears.
     */
    public static final String PRIVILEGE_TAG_ON = "privilege_tag_on";
    public static final String BUY_HIT_TITLE = "buy_hit_title";
    public static final String BUY_PAGE_KEEP_USER_HIT_DES = "buy_page_keep_user_hit_des";
    /**
     * Boolean from the refund effect window, cleared by resetPrivilegeFlags.
     */
    public static final String REFOUND_ON = "refound_on";
    //上传错误文件路径
    public static final String UPLOAD_ERROR_FILE_PATH = "upload_error_file_path";

    public static void init() {

    }


    /**
     * 解析申述的参数
     *
     * @param msg
     */
    public static void loadAttachmentParam(String msg) {

        // Empty or null input clears the six section flags rather than leaving stale ones on, then
        // returns without parsing.
        if (TextUtils.isEmpty(msg)) {
            resetPrivilegeFlags();
            return;
        }
        // The server value arrives with Java-style escapes, so it is unescaped before JSON
        // parsing; a backslash-quoted payload would not parse without this step.
        msg = StringEscapeUtils.unescapeJava(msg);

        AttachmentBean bean = null;
        try {
            // A parse failure leaves bean null, so the else branch below runs resetPrivilegeFlags
            // a second time after the catch has already done it; the result is the same.
            bean = JsonUtils.fromJson(msg, AttachmentBean.class);
        } catch (Exception e) {
            e.printStackTrace();

            resetPrivilegeFlags();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
        String json = "json:" + msg;

        // Each section is optional: a missing section leaves its previously stored flag and texts
        // unchanged, so only sections present in this payload are refreshed.
        if (bean != null) {
            //恢复文件完成页老用户申述
            if (bean.getAppeal() != null) {
                // The flag is true only when the running channel, current hour and exact version
                // all fall inside the section's effect settings, as checked by
                // isWithinEffectWindow.
                putPref(SpConfigHelper.APPEAL_ON, isWithinEffectWindow(bean.getAppeal().getEffect_channel(),
                        bean.getAppeal().getEffect_time(), bean.getAppeal().getEffect_version()));
                putPref(SpConfigHelper.APPEAL_URL, bean.getAppeal().getUrl());
                putPref(SpConfigHelper.APPEAL_TITLE, bean.getAppeal().getHit_title());
            }
            //退款
            if (bean.getRefund() != null) {
                putPref(SpConfigHelper.REFOUND_ON, isWithinEffectWindow(bean.getRefund().getEffect_channel(),
                        bean.getRefund().getEffect_time(), bean.getRefund().getEffect_version()));
                putPref(SpConfigHelper.REFOUND_URL, bean.getRefund().getUrl());
                putPref(SpConfigHelper.REFOUND_TITLE, bean.getRefund().getHit_title());
            }
            //充值申诉
            if (bean.getBuy_page_hit() != null) {
                putPref(SpConfigHelper.BUY_PAGE_HIT_ON, isWithinEffectWindow(bean.getBuy_page_hit().getEffect_channel(),
                        bean.getBuy_page_hit().getEffect_time(), bean.getBuy_page_hit().getEffect_version()));
                putPref(SpConfigHelper.BUY_PAGE_HIT_TITLE, bean.getBuy_page_hit().getHit_title());
                putPref(SpConfigHelper.BUY_PAGE_HIT_DES, bean.getBuy_page_hit().getHit_des());
            }
            //大额充值申诉
            if (bean.getBuy_hit() != null) {
                putPref(SpConfigHelper.BUY_HIT_ON, isWithinEffectWindow(bean.getBuy_hit().getEffect_channel(),
                        bean.getBuy_hit().getEffect_time(), bean.getBuy_hit().getEffect_version()));
                putPref(SpConfigHelper.BUY_HIT_TITLE, bean.getBuy_hit().getHit_title());
                putPref(SpConfigHelper.BUY_HIT_DES, bean.getBuy_hit().getHit_des());
            }
            //充值协议
            if (bean.getPay_protocol() != null) {
                putPref(SpConfigHelper.PAY_PROTOCOL_ON, isWithinEffectWindow(bean.getPay_protocol().getEffect_channel(),
                        bean.getPay_protocol().getEffect_time(), bean.getPay_protocol().getEffect_version()));
                putPref(SpConfigHelper.PAY_PROTOCOL_TITLE, bean.getPay_protocol().getHit_title());
                putPref(SpConfigHelper.PAY_PROTOCOL_URL, bean.getPay_protocol().getUrl());
            }
            //留存标签
            if (bean.getPrivilege_tag() != null) {
                putPref(SpConfigHelper.PRIVILEGE_TAG_ON, isWithinEffectWindow(bean.getPrivilege_tag().getEffect_channel(),
                        bean.getPrivilege_tag().getEffect_time(), bean.getPrivilege_tag().getEffect_version()));
                putPref(SpConfigHelper.PRIVILEGE_TAG_TITLE, bean.getPrivilege_tag().getHit_title());
            }
            //充值页倾诉
            if (bean.getBuy_page_keepuser() != null) {
                putPref(SpConfigHelper.BUY_PAGE_KEEP_USER_HIT_ON, isWithinEffectWindow(bean.getBuy_page_keepuser().getEffect_channel(),
                        bean.getBuy_page_keepuser().getEffect_time(), bean.getBuy_page_keepuser().getEffect_version()));
                putPref(SpConfigHelper.BUY_PAGE_KEEP_USER_HIT_TITLE, bean.getBuy_page_keepuser().getHit_title());
                putPref(SpConfigHelper.BUY_PAGE_KEEP_USER_HIT_DES, bean.getBuy_page_keepuser().getHit_des());
            }
            //账号密码登录
            if (bean.getAccount_password_login() != null) {
                // Uses the comparison-based version check, so a value such as >=1.2.0 enables
                // login for every version from that point on rather than only listed ones.
                putPref(SpConfigHelper.ACCOUNT_PASSWORD_LOGIN_ON, isWithinEffectWindowWithVersion(bean.getAccount_password_login().getEffect_channel(),
                        bean.getAccount_password_login().getEffect_time(), bean.getAccount_password_login().getEffect_version()));
            }
            //个性化推荐
            if (bean.getPersonality_ad_recommend() != null) {
                // Falls back to the title 推荐 when the server sends no title or an empty one.
                putPref(SpConfigHelper.PERSONAL_AD_TITLE, TextUtils.isEmpty(bean.getPersonality_ad_recommend().getHit_title()) ? "推荐" : bean.getPersonality_ad_recommend().getHit_title());
                // When the effect window matches, the server status is stored; otherwise the
                // status is forced to 1 regardless of what the server sent.
                putPref(SpConfigHelper.PERSONAL_AD_STATUS,
                        isWithinEffectWindowWithVersion(bean.getPersonality_ad_recommend().getEffect_channel(), bean.getPersonality_ad_recommend().getEffect_time(),
                                bean.getPersonality_ad_recommend().getEffect_version()) ? bean.getPersonality_ad_recommend().getStatus() : 1);
            }

        } else {
            resetPrivilegeFlags();
        }


    }

    /**
     * 是否在生效窗口期
     *
     * @param channel
     * @param time
     * @param version 入参比如 >=1.1.1
     */
    public static boolean isWithinEffectWindowWithVersion(String channel, String time, String version) {
        // Starts false and is only set true inside the checks, so any exception below leaves the
        // result false.
        boolean isShow = false;
        String str = "原始: " + channel + "-----" + time + "-----" + version;
        try {
            // time must look like begin_end in whole hours, e.g. 8_20; a null time, a missing
            // underscore or non-numeric parts throw and are swallowed by the catch.
            String strTime[] = time.split("_");
            String w_channel = ChannelResolver.getChannel(AppContext.getContext());
            int beginTime = Integer.valueOf(strTime[0]);
            int endTime = Integer.valueOf(strTime[1]);
            int w_date = 0;

            Date date = new Date();
            // Only the hour of day (0 to 23) in the device's local time is compared; minutes are
            // ignored.
            w_date = date.getHours();
            String w_version = com.blankj.utilcode.util.AppUtils.getAppVersionName();
            String ww = "获取当前: " + w_channel + "-----" + w_date + "-----" + w_version;


            // Versions are compared as integers formed by deleting dots, e.g. 1.2.3 becomes 123; a
            // version name containing letters makes parseInt throw and the method returns false.
            int currentVersion = Integer.parseInt(w_version.replace(".", ""));
            // Strips every comparison sign and dot from the configured rule, e.g. >=1.2.0 becomes
            // 120, so the sign is read separately below from the prefix.
            int thresholdVersion = Integer.parseInt(version.replace(">", "").replace("<", "").replace("=", "").replace(".", ""));
            boolean versionAllowed = false;
            // Two-character prefixes are tested before the one-character ones; testing > first
            // would send >= down the strict greater-than path.
            if (version.startsWith(">=")) {
                versionAllowed = currentVersion >= thresholdVersion;
            } else if (version.startsWith("<=")) {
                versionAllowed = currentVersion <= thresholdVersion;
            } else if (version.startsWith("=")) {
                versionAllowed = currentVersion == thresholdVersion;
            } else if (version.startsWith(">")) {
                versionAllowed = currentVersion > thresholdVersion;
            } else if (version.startsWith("<")) {
                versionAllowed = currentVersion < thresholdVersion;
            } else {
                versionAllowed = currentVersion == thresholdVersion;
            }


            // A normal window runs from begin up to but not including end: 8_20 is true for hours
            // 8 through 19. Equal bounds such as 5_5 never match.
            if (beginTime <= endTime) {
                //渠道可以
                if (channel.contains(w_channel) && w_date >= beginTime && w_date < endTime && versionAllowed) {
                    isShow = true;
                }
            } else {
                //渠道可以
                if (channel.contains(w_channel) && (w_date >= beginTime || w_date < endTime) && versionAllowed) {
                    isShow = true;
                }
            }
        } catch (Exception e) {

        }
        return isShow;
    }

    /**
     * 是否在生效窗口期
     *
     * @param channel
     * @param time
     * @param version
     */
    public static boolean isWithinEffectWindow(String channel, String time, String version) {
        boolean isShow = false;
        String str = "原始: " + channel + "-----" + time + "-----" + version;
        try {
            String strTime[] = time.split("_");
            String w_channel = ChannelResolver.getChannel(AppContext.getContext());
            int beginTime = Integer.valueOf(strTime[0]);
            int endTime = Integer.valueOf(strTime[1]);
            int w_date = 0;

            Date date = new Date();
            w_date = date.getHours();
            String w_version = com.blankj.utilcode.util.AppUtils.getAppVersionName();
            String ww = "获取当前: " + w_channel + "-----" + w_date + "-----" + w_version;
            // Same hour logic as isWithinEffectWindowWithVersion, but the version rule here is a
            // substring test: the configured text must contain the exact running version name,
            // e.g. 1.2.3,1.2.4 matches 1.2.3.
            if (beginTime <= endTime) {
                //渠道可以
                if (channel.contains(w_channel) && w_date >= beginTime && w_date < endTime && version.contains(w_version)) {
                    isShow = true;
                }
            } else {
                //渠道可以
                if (channel.contains(w_channel) && (w_date >= beginTime || w_date < endTime) && version.contains(w_version)) {
                    isShow = true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            isShow = false;
        }
        return isShow;
    }

    /**
     * Clears exactly six flags: appeal, refund, buy page hit, buy hit, pay protocol and privilege
     * tag. The keep-user, account-password-login and personal-ad values are not touched here.
     */
    public static void resetPrivilegeFlags() {
        putPref(SpConfigHelper.APPEAL_ON, false);
        putPref(SpConfigHelper.REFOUND_ON, false);
        putPref(SpConfigHelper.BUY_PAGE_HIT_ON, false);
        putPref(SpConfigHelper.BUY_HIT_ON, false);
        putPref(SpConfigHelper.PAY_PROTOCOL_ON, false);
        putPref(SpConfigHelper.PRIVILEGE_TAG_ON, false);
    }

    /**
     * The default's runtime type chooses which typed getter runs, so the caller must pass a
     * default of the same type the value was stored with; a null default or another type such as
     * Double returns null.
     */
    public static Object getPref(String key, Object defaultObject) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        return null;
    }

    /**
     * Mirrors getPref's type dispatch; a null object or an unsupported type writes nothing but
     * still calls apply on the empty edit.
     */
    public static void putPref(String key, Object object) {
        SharedPreferences.Editor sp = AppContext.getContext().getSharedPreferences(SP_COMMON_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            sp.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            sp.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            sp.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            sp.putLong(key, (Long) object);
        } else if (object instanceof String) {
            sp.putString(key, (String) object);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getPref right after this call already sees the new value.
        sp.apply();
    }

    /**
     * 解析聚合配置列表
     *
     * @param entityList
     */
    public static void saveCommonConfigList(List<CommonListBean> entityList) {
        // Both null and empty lists return early, so SHOW_PAY_CHANNEL keeps whatever it held and
        // its default below is not applied.
        if (entityList == null) {
            return;
        }
        try {
            if (ListUtils.isListEmpty(entityList)) {
                return;
            }
            // Tracks whether the list carried show_pay_channel; if not, the default is written
            // after the loop.
            boolean isAlreadyHitChannel = false;
            for (int i = 0; i < entityList.size(); i++) {
                CommonListBean entity = entityList.get(i);
                // Entries are matched one by one against known keys; unknown keys are ignored. A
                // null config key throws, the outer catch ends the loop, and entries after it are
                // skipped along with the default pay channel.
                if (entity.getConfig_key().equals("check_mode")) {
                    //是否进入审核,1审核，0非审核
                    int result = matchChannelPackageVersion(entity.getConfig_value());
                    putPref(CHECK_MODE, result);
                } else if (entity.getConfig_key().equals("show_pay_channel")) {      //显示充值的渠道
                    putPref(SHOW_PAY_CHANNEL, entity.getConfig_value());
                    isAlreadyHitChannel = true;
                } else if (entity.getConfig_key().equals("praise_close")) {
                    // 此处不做处理，好评开关由 comment_config 决定
                } else if (entity.getConfig_key().equals("share_content")) {      //分享语，分享时展示给用户
                    putPref(SHARE_DES, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("share_url")) {      //分享语链接地址
                    putPref(SHARE_URL, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("share_title")) {      //分享语标题
                    putPref(SHARE_TITLE, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("is_crazy_ad")) {
                    putPref(IS_CRAZY_AD, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("tx_yzf_url")) {      //易宝符地址
                    putPref(TX_YZF_URL, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("jieya_yasuo_maxsize")) {      //最大压缩解压的大小
                    putPref(JIEYA_YASUO_MAXSIZE, entity.getConfig_value());
                }else if (entity.getConfig_key().equals("jieya_maxsize")) {
                    // Integer.valueOf throws on a non-numeric value, which the outer catch turns
                    // into a toast and which stops processing of all later entries.
                    putPref(JIEYA_MAXSIZE, Integer.valueOf(entity.getConfig_value()));
                } else if (entity.getConfig_key().equals("free_yasuo_filenum")) {
                    putPref(FREE_YASUO_FILENUM, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("isfree_jiamijiemi_file")) {      //加密功能
                    putPref(ISFREE_JIAMIJIEMI_FILE, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("pay_format")) {      //支付界面的显示
                    putPref(PAY_FORMAT, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("isshow_watchvideo")) {
                    putPref(ISSHOW_WATCHVIDEO, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("freeuse_watchvideo_num")) {
                    putPref(FREEUSE_WATCHVIDEO_NUM, entity.getConfig_value());
                } else if (entity.getConfig_key().equals("fn_version")) {
                    putPref(FN_VERSION, entity.getConfig_value());
                } else if (entity.getConfig_key().equals(ATTACHMENT_PARAM)) {
                    //存储申述信息的
                    try {
                        SpConfigHelper.loadAttachmentParam(entity.getConfig_value());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(AppContext.getContext(), e.getMessage());
                    }
                } else if (entity.getConfig_key().equals(SpConfigHelper.FN_JSON)) {
                    // fn_json is escaped the same way as the attachment parameters, hence the
                    // unescape before building the JSONObject.
                    String fn_json = StringEscapeUtils.unescapeJava(entity.getConfig_value());
                    try {
                        JSONObject root = null;
                        root = new JSONObject(fn_json);
                        // Each block is optional via optJSONObject, but the fields inside use
                        // getInt or getString, so a present object with a missing field throws and
                        // every block after it in this order is skipped, while earlier blocks stay
                        // saved.
                        JSONObject page_file_list = root.optJSONObject("not_vip_free_compress_image");
                        if (page_file_list != null) {
                            int time = page_file_list.getInt("time");
                            putPref(SpConfigHelper.FREE_COMPRESS_PIC_TIME, time);
                            int num = page_file_list.getInt("num");
                            putPref(SpConfigHelper.FREE_COMPRESS_PIC_NUM, num);
                        }
                        JSONObject page_file_list_video = root.optJSONObject("not_vip_free_compress_video");
                        if (page_file_list_video != null) {
                            int time = page_file_list_video.getInt("time");
                            putPref(SpConfigHelper.FREE_COMPRESS_VIDEO_TIME, time);
                            int num = page_file_list_video.getInt("num");
                            putPref(SpConfigHelper.FREE_COMPRESS_VIDEO_NUM, num);
                        }
                        JSONObject page_file_list_pdf = root.optJSONObject("not_vip_free_compress_pdf");
                        if (page_file_list_pdf != null) {
                            int time = page_file_list_pdf.getInt("time");
                            putPref(SpConfigHelper.FREE_COMPRESS_PDF_TIME, time);
                            int num = page_file_list_pdf.getInt("num");
                            putPref(SpConfigHelper.FREE_COMPRESS_PDF_NUM, num);
                        }

                        JSONObject page_zip_num = root.optJSONObject("free_compress_num");
                        if (page_zip_num != null) {
                            int freeZipNum = page_zip_num.getInt("value");
                            putPref(SpConfigHelper.FREE_COMPRESS_ZIP_NUM, freeZipNum);
                        }

                        JSONObject unZipNum = root.optJSONObject("free_uncompress_num");
                        if (unZipNum != null) {
                            int freeUnZipNum = unZipNum.getInt("value");
                            putPref(SpConfigHelper.FREE_UNCOMPRESS_ZIP_NUM, freeUnZipNum);
                        }

                        JSONObject icpObj = root.optJSONObject("icp_record");
                        if (icpObj != null) {
                            // optString stores an empty string when show_txt or skip_url is
                            // absent, so an icp_record object never aborts parsing.
                            String icpShowText = icpObj.optString("show_txt");
                            putPref(SpConfigHelper.ICP_SHOW_TEXT, icpShowText);
                            String icpUrl = icpObj.optString("skip_url");
                            putPref(SpConfigHelper.ICP_URL, icpUrl);
                        }

                        JSONObject buy_filter_rule = root.optJSONObject("mePage_buyBanner_login_strategy");
                        if (buy_filter_rule != null) {
                            putPref(LOGIN_STRATEGY, buy_filter_rule.getInt("login_strategy"));
                        }
                        JSONObject function_login_strategy = root.optJSONObject("function_login_strategy");
                        if (function_login_strategy != null) {
                            putPref(FUNCTION_LOGIN_STRATEGY, function_login_strategy.getInt("login_strategy"));
                        }
                        JSONObject promotion_unit_time = root.optJSONObject("promotion_popup_num");
                        if (promotion_unit_time != null) {
                            putPref(PROMOTION_UNIT_TIME, promotion_unit_time.getInt("time"));
                            putPref(PROMOTION_DURATION_TIME, promotion_unit_time.getInt("countdown"));
                        }

                        JSONObject contact_qq = root.optJSONObject("contact_qq");
                        if (contact_qq != null) {
                            putPref(QQ_TITLE, contact_qq.getString("qq_title"));
                            putPref(QQ_KEY, contact_qq.getString("qq_key"));
                        }

                        JSONObject app_survey_config = root.optJSONObject("app_survey_config");
                        if (app_survey_config != null) {
                            putPref(HOME_ENTRANCE, app_survey_config.getString("home_entrance"));
                            putPref(COURSE_ENTRANCE, app_survey_config.getString("course_entrance"));
                            putPref(MY_ENTRANCE, app_survey_config.getString("my_entrance"));
                            putPref(SURVEY_URL, app_survey_config.getString("survey_url"));
                        }
                        JSONObject mJsonObject = root.optJSONObject("function_freeUse_login_strategy");
                        if (mJsonObject != null) {
                            putPref(SpConfigHelper.FUNCTION_FREEUSE_LOGIN_STRATEGY, mJsonObject.getInt("login_strategy"));
                        }
                        mJsonObject = root.optJSONObject("pay_login_strategy");
                        if (mJsonObject != null) {
                            putPref(SpConfigHelper.PAY_LOGIN_STRATEGY, mJsonObject.getInt("login_strategy"));
                        }
                        mJsonObject = root.optJSONObject("login_feedback_config");
                        if (mJsonObject != null) {
                            putPref(SpConfigHelper.LOGIN_FEEDBACK_CONFIG_TITLE, mJsonObject.getString("title"));
                            putPref(SpConfigHelper.LOGIN_FEEDBACK_CONFIG_SERVICE_TITLE, mJsonObject.getString("service_title"));
                        }
                        mJsonObject = root.optJSONObject("log_upload_config");
                        if (mJsonObject != null) {
                            // optInt returns 0 for any missing field here, so these limits and
                            // switches are overwritten with 0 rather than kept when the server
                            // omits them.
                            putPref(SpConfigHelper.UPLOAD_LOG_SWITCH, mJsonObject.optInt("upload_log_switch"));
                            putPref(SpConfigHelper.USER_LOG_SIZE_MAX, mJsonObject.optInt("user_log_size_max"));
                            putPref(SpConfigHelper.UPLOAD_LOG_INTERVAL, mJsonObject.optInt("upload_log_interval"));
                            putPref(SpConfigHelper.UPLOAD_FILE_ALL_SIZE_MAX, mJsonObject.optInt("upload_file_all_size_max"));
                            putPref(SpConfigHelper.UPLOAD_FILE_SWITCH, mJsonObject.optInt("upload_file_switch"));
                            putPref(SpConfigHelper.USER_FILE_SINGLE_SIZE_MAX, mJsonObject.optInt("user_file_single_size_max"));
                            putPref(SpConfigHelper.USER_FILE_COUNT_MAX, mJsonObject.optInt("user_file_count_max"));
                            putPref(SpConfigHelper.SETTING_PAGE_LOG_UPLOAD_TXT, mJsonObject.getString("setting_page_log_upload_txt"));
                        }
                        JSONObject pdf_compress_config = root.optJSONObject("pdf_compress_config");
                        if (pdf_compress_config!=null){
                            // The home_onoff value is stored as a string, not converted to a
                            // number.
                            putPref(SpConfigHelper.PDF_STATUS, pdf_compress_config.getString("home_onoff"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(AppContext.getContext(), e.getMessage());
                    }
                } else if (entity.getConfig_key().equals("page_show_json")) {
                    putPref(PAGE_SHOW_JSON, entity.getConfig_value());
                } else if (entity.getConfig_key().equals(COMMENT_CONFIG)) {      //评论配置
                    // The raw comment configuration is stored first, then the praise-close flag is
                    // derived from AppSettings.getCommentConfig through matchChannel as 1 or 0.
                    SpConfigHelper.putPref(COMMENT_CONFIG, entity.getConfig_value());
                    SpConfigHelper.putPref(PRAISE_CLOSE, matchChannel(AppSettings.getCommentConfig().getPraise_close()));
                } else if (entity.getConfig_key().equals("system_permission_config")) {      //系统权限聚合
                    putPref(SYSTEM_PERMISSION_CONFIG, entity.getConfig_value());
                } else if (entity.getConfig_key().equals(SpConfigHelper.FN_ADD_JSON)) {
                    try {
                        JSONObject root = new JSONObject(entity.getConfig_value());
                        // getJSONObject makes export_vip_config and fenjuan_compress_config
                        // mandatory; if either is missing, the values stored before the failure
                        // stay, the rest are skipped, and no toast is shown.
                        JSONObject export_vip_config = root.getJSONObject("export_vip_config");
                        putPref(SpConfigHelper.SAVE_ALBUM_VIP, export_vip_config.getString("save_album_vip"));
                        putPref(SpConfigHelper.SHARE_VIP, export_vip_config.getString("share_vip"));
                        putPref(SpConfigHelper.OTHER_SOFTWARE_OPEN_VIP, export_vip_config.getString("other_software_open_vip"));
                        putPref(SpConfigHelper.FILE_PATH_VIP, export_vip_config.getString("file_path_vip"));
                        JSONObject compress_vip = root.getJSONObject("fenjuan_compress_config");
                        putPref(SpConfigHelper.COMPRESS_VIP, compress_vip.getString("compress_vip"));
                        try{
                            // Has its own try so a payload without filename_forbid_symbol still
                            // keeps the VIP values saved just above.
                            JSONObject filename_forbid_symbol = root.getJSONObject("filename_forbid_symbol");
                            putPref(SpConfigHelper.FILENAME_FORBID_SYMBOL, filename_forbid_symbol.optString("symbol"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isAlreadyHitChannel) {
                // Written only when no show_pay_channel entry appeared, so a server-sent value is
                // never overwritten by this default.
                putPref(SHOW_PAY_CHANNEL, "1,2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
    }

    /**
     * Returns 1 when the exact string channel:version appears among the semicolon-separated items.
     * For example, channel chA on version 1.2.3 builds chA:1.2.3, which matches the list
     * chA:1.2.3;chB:1.0.0. Empty input gives 0.
     */
    public static int matchChannelPackageVersion(String config_value) {
        if (TextUtils.isEmpty(config_value)) {
            return 0;
        }
        String c_channel = ChannelResolver.getChannel(AppContext.getContext());
        // getAppVersionName with the app's own package returns its version name, so this variable
        // holds a version such as 1.2.3, not a package name.
        String packageName = com.blankj.utilcode.util.AppUtils.getAppVersionName(AppContext.getContext().getPackageName());
        String current = c_channel + ":" + packageName;
        String sFlag = current;
        String[] strArray = config_value.split(";");

        for (int i = 0; i < strArray.length; i++) {
            // Items must match exactly; surrounding spaces around an item, as in chA:1.2.3;
            // chB:1.0.0, make the second item fail to match.
            if (strArray[i].equals(sFlag)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Same exact-item match as matchChannelPackageVersion but with the channel alone: channel chB
     * and list chA;chB return 1, while an empty list returns 0.
     */
    public static int matchChannel(String config_value) {
        if (TextUtils.isEmpty(config_value)) {
            return 0;
        }
        String c_channel = ChannelResolver.getChannel(AppContext.getContext());
        String sFlag = c_channel;
        String[] strArray = config_value.split(";");

        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(sFlag)) {
                return 1;
            }
        }
        return 0;
    }
}
