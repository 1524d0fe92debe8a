/*
 * Keeps app-wide settings, server-supplied app info, update and statistics state in one private
 * SharedPreferences file, using fixed key strings. Each getter passes a per-key default, which is
 * returned while the key has never been written. Each setter opens its own editor and calls
 * apply(), so a later read in the same process sees the new value at once while the disk write may
 * finish later. saveAppInfo writes most server fields in one batch. saveAppIdentity,
 * syncAppIdentity, resetCategoryType and setAppTypeAndNotify also copy values into
 * BaseApplication.instance.appConfig, the only paths here that keep that in-memory config in step
 * with storage.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * App级别的SharedPreferences存取类
 */
public final class AppPreferences {

    /**
     * Built when the class first loads, from BaseApplication.instance. The application instance
     * must therefore exist before any member of this class is touched. The field is public, so
     * other code can read and edit these same keys directly.
     */
    public static SharedPreferences prefs =
            BaseApplication.instance.getSharedPreferences("com.bravano.vvportal", Context.MODE_PRIVATE);

    public static long getLastClickTime() {
        // Returns 0 until setLastClickTime has run once.
        return prefs.getLong("last_click_time", 0);
    }

    public static void setLastClickTime(long lastClickTime) {
        prefs.edit().putLong("last_click_time", lastClickTime).apply();
    }

    public static String getCurVersion() {
        // The null default separates "never stored" from an empty version, unlike
        // getLastSrcVersion, which returns "" when unset.
        return prefs.getString("cur_version", null);
    }

    public static void setCurVersion(String version) {
        prefs.edit().putString("cur_version", version).apply();
    }

    public static String getLastSrcVersion() {
        return prefs.getString("last_src_version", "");
    }

    public static void setLastSrcVersion(String version) {
        prefs.edit().putString("last_src_version", version).apply();
    }

    public static String getMarketFlag() {
        return prefs.getString("market_flag", null);
    }

    public static void setMarketFlag(String flag) {
        prefs.edit().putString("market_flag", flag).apply();
    }

    public static boolean isRequestSsl() {
        // Defaults to true. The only write in this class is disableRequestSsl, so once cleared
        // nothing here sets it back to true.
        return prefs.getBoolean("request_ssl", true);
    }

    public static void disableRequestSsl() {
        prefs.edit().putBoolean("request_ssl", false).apply();
    }

    /**
     * Unlike the other page getters, the caller chooses the fallback returned while the key is
     * unset.
     */
    public static int getViewerMenuPage(int defValue) {
        return prefs.getInt("viewer_menu_page", defValue);
    }

    public static void setViewerMenuPage(int viewerMenuPage) {
        prefs.edit().putInt("viewer_menu_page", viewerMenuPage).apply();
    }

    public static int getViewerEpubMenuPage() {
        return prefs.getInt("viewer_epub_menu_page", 0);
    }

    public static void setViewerEpubMenuPage(int viewerEpubMenuPage) {
        prefs.edit().putInt("viewer_epub_menu_page", viewerEpubMenuPage).apply();
    }

    public static int getPayMethodIndex() {
        return prefs.getInt("pay_method_index", 0);
    }

    public static void setPayMethodIndex(int payMethodIndex) {
        prefs.edit().putInt("pay_method_index", payMethodIndex).apply();
    }

    public static int getSeq() {
        return prefs.getInt("seq", 0);
    }

    public static void setSeq(int seq) {
        prefs.edit().putInt("seq", seq).apply();
    }

    public static int getMobileNetworkState() {
        // Returns 2 until setMobileNetworkState stores a value.
        return prefs.getInt("mobile_network_state", 2);
    }

    public static void setMobileNetworkState(int state) {
        prefs.edit().putInt("mobile_network_state", state).apply();
    }

    public static boolean isOpenTypeShowForce() {
        return prefs.getBoolean("open_type_show_force", false);
    }

    public static void setOpenTypeShowForce(boolean showForce) {
        prefs.edit().putBoolean("open_type_show_force", showForce).apply();
    }

    public static boolean isKeyAps() {
        return prefs.getBoolean("KEY_APS", false);
    }

    public static void setKeyAps(boolean aps) {
        prefs.edit().putBoolean("KEY_APS", aps).apply();
    }

    private static String getAppIs() {
        return prefs.getString("app_is", "");
    }

    private static String getAppTs() {
        return prefs.getString("app_ts", "");
    }

    private static String getAppTstd() {
        return prefs.getString("app_tstd", "");
    }

    public static void syncAppIdentity() {
        // Restores appConfig's identity from disk. Before saveAppIdentity has ever run, all three
        // values are empty strings.
        String appIs = getAppIs();
        String appTs = getAppTs();
        String appTstd = getAppTstd();
        BaseApplication.instance.appConfig.setAppIdentity(appIs, appTs, appTstd);
    }

    public static void saveAppIdentity(String is, String ts, String tstd) {
        // All three keys go into one editor so they are applied together. appConfig is then
        // updated at once, without waiting for the disk write.
        prefs.edit()
                .putString("app_is", is)
                .putString("app_ts", ts)
                .putString("app_tstd", tstd)
                .apply();

        BaseApplication.instance.appConfig.setAppIdentity(is, ts, tstd);
    }

    public static String getForceUpdateVersion() {
        // The fallback is the string "-1", not a number, so callers comparing versions get a
        // string even when nothing is stored. getSuggestUpdateVersion uses the same fallback.
        return prefs.getString("force_update_version", "-1");
    }

    public static String getSuggestUpdateVersion() {
        return prefs.getString("suggest_update_version", "-1");
    }

    public static int getUpdateFlag() {
        return prefs.getInt("update_flag", 0);
    }

    public static String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    public static String getShownUpdateDialogVersion() {
        return prefs.getString("shown_update_dialog_version", "");
    }

    public static void setShownUpdateDialogVersion(String version) {
        prefs.edit().putString("shown_update_dialog_version", version).apply();
    }

    public static String getShownUpdateDialogLocalVersion() {
        return prefs.getString("shown_update_dialog_local_version", "");
    }

    public static void setShownUpdateDialogLocalVersion(String version) {
        prefs.edit().putString("shown_update_dialog_local_version", version).apply();
    }

    public static int getCategoryType() {
        // Returns 1 until a value is written by resetCategoryType or saveAppInfo.
        return prefs.getInt("category_type", 1);
    }

    public static void resetCategoryType(int type) {
        prefs.edit()
                .putInt("category_type", 2)
                .apply();

        // 更新Application
        BaseApplication.instance.appConfig.categoryType = 2;
    }

    public static int getScanShowState() {
        return prefs.getInt("scan_show_state", 1);
    }

    public static int getMsgShowState() {
        return prefs.getInt("msg_show_state", 1);
    }

    public static int getWxAutoRegister() {
        return prefs.getInt("wx_auto_register", -1);
    }

    public static int getAppChannelStatus() {
        return prefs.getInt("app_channel_status", 0);
    }

    public static int getRelOtherAppId() {
        return prefs.getInt("rel_other_app_id", -1);
    }

    public static int getRelOtherPageId() {
        return prefs.getInt("rel_other_page_id", -1);
    }

    public static int getRelOtherCompanyId() {
        return prefs.getInt("rel_other_company_id", -1);
    }

    public static int getSearchStatus() {
        return prefs.getInt("search_status", 1);
    }

    public static String getSearchText() {
        return prefs.getString("search_text", "");
    }

    public static int getWebOpenStatus() {
        return prefs.getInt("web_open_status", 1);
    }

    public static int getDeviceDefaultOrientation() {
        return prefs.getInt("device_default_orientation", 0);
    }

    public static void setDeviceDefaultOrientation(int orientation) {
        prefs.edit().putInt("device_default_orientation", orientation).apply();
    }

    public static String getH5Domain() {
        return prefs.getString("H5_DOMAIN", null);
    }

    public static int getArScanStatus() {
        return prefs.getInt("AR_SCAN_STATUS", 2);
    }

    public static int getArLogin() {
        return prefs.getInt("AR_LOGIN", 2);
    }

    public static int getArLoginStyle() {
        return prefs.getInt("AR_LOGIN_STYLE", 1);
    }

    public static int getOrgStatus() {
        return prefs.getInt("ORG_STATUS", 0);
    }

    public static int getLoginPageState() {
        return prefs.getInt("login_page_state", 1);
    }

    public static String getTradingUrl() {
        return prefs.getString("TRADING_URL", "");
    }

    public static String getFeedbackUrl() {
        return prefs.getString("FEEDBACK_URL", "");
    }

    public static long getServerTime() {
        // The fallback is the current time in epoch seconds (currentTimeMillis / 1000). An unset
        // value therefore reads as "now" and differs from call to call.
        return prefs.getLong("server_time", System.currentTimeMillis() / 1000);
    }

    public static void setServerTime(long serverTime) {
        prefs.edit().putLong("server_time", serverTime).apply();
    }

    public static String getAgreementUrl() {
        return prefs.getString("AGREEMENT_URL", "");
    }

    public static String getPrivacyUrl() {
        return prefs.getString("PRIVACY_URL", "");
    }

    public static int getPackagePage() {
        return prefs.getInt("package_page", 0);
    }

    public static void setPackagePage(int page) {
        prefs.edit().putInt("package_page", page).apply();
    }

    public static int getSendUserTag() {
        return prefs.getInt("SEND_USER_TAG", 0);
    }

    public static int getGradeStatus() {
        return prefs.getInt("GRADE_STATUS", 0);
    }

    public static int getStuNumStatus() {
        return prefs.getInt("STU_NUM_STATUS", 0);
    }

    /**
     * If data is null, the first field access throws before anything is written. For a string
     * field that is null, putString behaves like remove, so the matching getter falls back to its
     * default afterwards. All other fields are written in one editor and one apply().
     */
    public static void saveAppInfo(AppInfoRespBean data) {

        // Written in its own editor before the batch. Unlike setAppTypeAndNotify, this path does
        // not update appConfig's app type.
        setAppType(data.appType);

        // 数据保存到shared preferences
        prefs.edit()
                .putInt("wx_auto_register", data.wxAutoRegister)
                .putInt("scan_show_state", data.scanShowState)
                .putInt("msg_show_state", data.msgShowState)
                .putInt("login_page_state", data.loginPageState)


                .putInt("category_type", 2)


                .putString("force_update_version", data.forceUpdateVersion)
                .putString("suggest_update_version", data.suggestUpdateVersion)


                .putInt("update_flag", data.updateFlag)
                .putString("update_url", data.updateUrl)

                .putInt("search_status", data.searchStatus)
                .putString("search_text", data.searchText)


                .putInt("web_open_status", data.webOpenStatus)
                .putString("app_html_domain", data.appHtmlDomain)

                .putInt("rel_other_app_id", data.relOtherAppId)
                .putInt("rel_other_page_id", data.relOtherPageId)
                .putInt("app_channel_status", data.appChannelStatus)
                .putInt("rel_other_company_id", data.relOtherCompanyId)

                //虚拟货币
                .putString("coin_name", data.coinName)
                .putInt("is_recharge", data.isRecharge)

                // 学习报告入口
                .putInt("LEARN_REPORT_STATUS", data.learnReportStatus)
                .putString("LEARN_REPORT_URL", data.learnReportUrl)

                // 作业批改入口
                .putInt("ASSIGNMENT_STATUS", data.assignmentStatus)
                .putString("ASSIGNMENT_URL", data.assignmentUrl)

                .putInt("BABY_STATUS", data.babyStatus)

                .putInt("SEND_USER_TAG", data.sendUserTag)

                .putInt("GRADE_STATUS", data.gradeStatus)
                .putInt("STU_NUM_STATUS", data.stuNumStatus)

                //相关文案
                .putString("AGREEMENT_URL", data.agreementUrl)
                .putString("PRIVACY_URL", data.privacyUrl)
                .putString("TRADING_URL", data.tradingUrl)
                .putString("FEEDBACK_URL", data.feedbackUrl)
                .putInt("STAT_POST_COUNT", data.statPostCount)

                // 首次登陆启动页
                .putInt("SPLASH_AGREEMENT_PRIVACY_STATUS", data.splashAgreementPrivacyStatus)
                .putString("SPLASH_AGREEMENT_PRIVACY_URL", data.splashAgreementPrivacyUrl)

                // vip图书
                .putString("VIP_BOOK_ICON", data.vipBookIcon)
                .putString("VIP_MANUAL_URL", data.vipManualUrl)
                .putString("VIP_AGREEMENT_URL", data.vipAgreementUrl)
                .putInt("LOGIN_TYPE", data.loginType)
                .putInt("ORG_STATUS", data.orgStatus)
                .putInt("LEARN_PAGE_STATUS", data.learnPageStatus)
                .putString("EXPLAIN_GUIDE_URL", data.explainGuideUrl)
                .putInt("AR_LOGIN", data.arLogin)
                .putInt("AR_LOGIN_STYLE", data.arLoginStyle)
                .putString("H5_DOMAIN", data.h5Domain)
                .putInt("AR_SCAN_STATUS", data.arScanStatus)

                .putInt("001", data.slot001)
                .putInt("002", data.slot002)
                .putInt("003", data.slot003)
                .putInt("004", data.slot004)
                .putInt("005", data.slot005)
                .putInt("006", data.slot006)
                .putInt("007", data.slot007)
                .putInt("008", data.slot008)
                .putInt("009", data.slot009)
                .putInt("010", data.slot010)
                .putString("011", data.slot011)
                .putFloat("012", data.slot012)
                .putString("013", data.slot013)
                .apply();
    }

    /**
     * Returns 0 until saveAppInfo has stored a status.
     */
    public static int getSplashAgreementPrivacyStatus() {
        return prefs.getInt("SPLASH_AGREEMENT_PRIVACY_STATUS", 0);
    }

    public static String getSplashAgreementPrivacyUrl() {
        return prefs.getString("SPLASH_AGREEMENT_PRIVACY_URL", "");
    }

    /**
     * Keys "001" to "013" are written only by saveAppInfo. Each getter has its own fallback, here
     * -1.
     */
    public static int getSlot001() {
        return prefs.getInt("001", -1);
    }

    public static int getSlot002() {
        return prefs.getInt("002", 0);
    }

    public static int getSlot003() {
        return prefs.getInt("003", 0);
    }

    public static int getSlot004() {
        // The fallback is the ARGB int of Color.BLACK. getSlot006 uses the same fallback, and
        // getSlot009 falls back to Color.GRAY.
        return prefs.getInt("004", Color.BLACK);
    }

    public static int getSlot005() {
        return prefs.getInt("005", 10);
    }

    public static int getSlot006() {
        return prefs.getInt("006", Color.BLACK);
    }

    public static int getSlot007() {
        return prefs.getInt("007", 10);
    }

    public static int getSlot008() {
        return prefs.getInt("008", 1);
    }

    public static int getSlot009() {
        return prefs.getInt("009", Color.GRAY);
    }

    public static int getSlot010() {
        return prefs.getInt("010", -1);
    }

    public static String getSlot011() {
        // A string is returned, not a parsed color int, with the literal "#c1c1c1" as the
        // fallback.
        return prefs.getString("011", "#c1c1c1");
    }

    public static Float getSlot012() {
        // getFloat returns a primitive that is boxed into Float here, so the result is never null.
        // The fallback is 1f.
        return prefs.getFloat("012", 1f);
    }

    public static String getSlot013() {
        return prefs.getString("013", "");
    }

    /**
     * Keys "014" and "015" are not part of saveAppInfo. They change only through their own setters
     * and read false until then.
     */
    public static boolean isSlot014() {
        return prefs.getBoolean("014", false);
    }

    public static void setSlot014(boolean slot014) {
        prefs.edit().putBoolean("014", slot014).apply();
    }

    public static boolean isSlot015() {
        return prefs.getBoolean("015", false);
    }

    public static void setSlot015(boolean slot015) {
        prefs.edit().putBoolean("015", slot015).apply();
    }

    public static int getVersion219Stuff() {
        // Returns 0 until setVersion219Stuff stores a value.
        return prefs.getInt("version_2_19_stuff", 0);
    }

    public static void setVersion219Stuff(int version) {
        prefs.edit().putInt("version_2_19_stuff", version).apply();
    }

    public static boolean isNotVersion22() {
        // Reads false until setNotVersion22 stores true.
        return prefs.getBoolean("is_not_version_2_2", false);
    }

    public static void setNotVersion22(boolean isNot) {
        prefs.edit().putBoolean("is_not_version_2_2", isNot).apply();
    }

    public static String getVipBookIcon() {
        return prefs.getString("VIP_BOOK_ICON", "");
    }

    public static String getVipManualUrl() {
        return prefs.getString("VIP_MANUAL_URL", "");
    }

    public static String getVipAgreementUrl() {
        return prefs.getString("VIP_AGREEMENT_URL", "");
    }

    public static int getLoginType() {
        // Returns 1 until saveAppInfo stores a login type.
        return prefs.getInt("LOGIN_TYPE", 1);
    }

    public static int getLearnPageStatus() {
        return prefs.getInt("LEARN_PAGE_STATUS", 0);
    }

    public static String getExplainGuideUrl() {
        return prefs.getString("EXPLAIN_GUIDE_URL", "");
    }

    public static int getAppType() {
        // Returns 3 until saveAppInfo or setAppTypeAndNotify stores a type.
        return prefs.getInt("app_type", 3);
    }

    /**
     * Writes storage only. appConfig is not touched, which is why the public path goes through
     * setAppTypeAndNotify.
     */
    private static void setAppType(int appType) {
        prefs.edit()
                .putInt("app_type", appType)
                .apply();
    }

    public static void setAppTypeAndNotify(int appType) {
        // Persists first, then copies the value into appConfig, so both hold the same type after
        // the call returns.
        setAppType(appType);
        BaseApplication.instance.appConfig.setAppType(appType);
    }

    public static String getCoinName() {
        return prefs.getString("coin_name", "");
    }

    public static int getRechargeStatus() {
        return prefs.getInt("is_recharge", 0);
    }

    public static int getLearnReportStatus() {
        // The -1 fallback, shared by getAssignmentStatus, means saveAppInfo has not supplied the
        // status yet.
        return prefs.getInt("LEARN_REPORT_STATUS", -1);
    }

    public static String getLearnReportUrl() {
        return prefs.getString("LEARN_REPORT_URL", "");
    }

    public static int getAssignmentStatus() {
        return prefs.getInt("ASSIGNMENT_STATUS", -1);
    }

    public static String getAssignmentUrl() {
        return prefs.getString("ASSIGNMENT_URL", "");
    }

    public static int getBabyStatus() {
        // Returns 2 until saveAppInfo stores a value.
        return prefs.getInt("BABY_STATUS", 2);
    }

    public static void saveBookBackground(int front, int middle, int back, int pBookId, int lessonId) {
        // The three ints are joined with underscores; for example 3, 7, 12 becomes "3_7_12". A
        // negative value keeps its minus sign, which splitting on "_" leaves intact.
        // getBookBackgroundIds parses this string back into three ints.
        String str = front + "_" + middle + "_" + back;
        // Three separate editors each call apply(). The string and the two ids are therefore
        // applied one after another rather than as one batch.
        prefs.edit().putString("book_background_str", str).apply();
        prefs.edit().putInt("book_background_p_book_id", pBookId).apply();
        prefs.edit().putInt("book_background_lesson_id", lessonId).apply();
    }

    /**
     * Returns [front, middle, back, pBookId, lessonId]. For example, "3_7_12" with ids 40 and 5
     * gives [3, 7, 12, 40, 5]. When nothing was saved, "" splits into one part and the list comes
     * back empty.
     */
    public static List<Integer> getBookBackgroundIds() {
        List<Integer> ids = new ArrayList<>();
        String str = prefs.getString("book_background_str", "");
        // Both ids read as -1 when saveBookBackground has never run.
        int pBookId = prefs.getInt("book_background_p_book_id", -1);
        int lessonId = prefs.getInt("book_background_lesson_id", -1);

        if (str != null) {
            String[] ss = str.split("_");

            try {
                // Exactly three parts are required. The two ids are added only after all three
                // parts have parsed.
                if (ss.length == 3) {
                    for (String s : ss) {
                        ids.add(Integer.parseInt(s));
                    }
                    ids.add(pBookId);
                    ids.add(lessonId);
                }
            } catch (NumberFormatException e) {
                // If a part does not parse, the error is logged and the entries parsed before it
                // stay in the list. For example, "3_x_12" returns [3], so callers should check for
                // size 5 before indexing.
                ErrorLogger.logError(e);
            }

        }

        return ids;
    }

    public static int getStatPostCount() {
        // Returns 5 until saveAppInfo stores a count.
        return prefs.getInt("STAT_POST_COUNT", 5);
    }

    public static String getAppHtmlDomain() {
        // Returns null when unset, unlike most string getters here, which return "".
        return prefs.getString("app_html_domain", null);
    }

    public static String getOldVersion() {
        // The fallback is the running appConfig.appVersion, so before setOldVersion runs the
        // stored old version equals the current one. If appVersion is null, the fallback is "".
        String appVersion = BaseApplication.instance.appConfig.appVersion;
        return prefs.getString("old_version", appVersion == null ? "" : appVersion);
    }

    public static void setOldVersion(String value) {
        prefs.edit().putString("old_version", value).apply();
    }

    public static boolean isOldDbDeleted() {
        // A one-way flag: markOldDbDeleted only ever writes true, and nothing in this class clears
        // it.
        return prefs.getBoolean("old_db_deleted", false);
    }

    public static void markOldDbDeleted() {
        prefs.edit().putBoolean("old_db_deleted", true).apply();
    }

    public static int getStatisticSendCount() {
        return prefs.getInt("statistic_send_count", 0);
    }

    public static void setStatisticSendCount(int sendCount) {
        prefs.edit().putInt("statistic_send_count", sendCount).apply();
    }

    public static long getStatisticSendTime() {
        // Like getServerTime, the fallback is the current epoch seconds. getAppStartTime and
        // getAppStopTime use the same fallback.
        return prefs.getLong("statistic_send_time", System.currentTimeMillis() / 1000);
    }

    public static void setStatisticSendTime(long time) {
        prefs.edit().putLong("statistic_send_time", time).apply();
    }

    public static long getAppStartTime() {
        return prefs.getLong("app_start_time", System.currentTimeMillis() / 1000);
    }

    public static void setAppStartTime(long time) {
        prefs.edit().putLong("app_start_time", time).apply();
    }

    public static long getAppStopTime() {
        return prefs.getLong("app_stop_time", System.currentTimeMillis() / 1000);
    }

    public static void setAppStopTime(long time) {
        prefs.edit().putLong("app_stop_time", time).apply();
    }

    public static long getMsgTime(int payId) {
        // Each payId gets its own key by appending the number; for example, 12 gives "msg_time12".
        // A payId never stored reads as 0.
        return prefs.getLong("msg_time" + payId, 0);
    }

    public static void setMsgTime(int payId, long time) {
        prefs.edit().putLong("msg_time" + payId, time).apply();
    }

    public static String[] getCompanyInfo() {
        // The array always has four entries in the order name, logo, tel, mail, each "" when
        // unset. setCompanyInfo writes the same four keys in one editor, and company_time is set
        // separately through setCompanyTime.
        String name = prefs.getString("company_name", "");
        String logo = prefs.getString("company_logo", "");
        String tel = prefs.getString("company_tel", "");
        String mail = prefs.getString("company_mail", "");

        return new String[]{name, logo, tel, mail};
    }

    public static long getCompanyTime() {
        return prefs.getLong("company_time", 0);
    }

    public static void setCompanyInfo(String name, String logo, String tel, String mail) {
        prefs.edit()
                .putString("company_name", name)
                .putString("company_logo", logo)
                .putString("company_tel", tel)
                .putString("company_mail", mail)
                .apply();
    }

    public static void setCompanyTime(long time) {
        prefs.edit().putLong("company_time", time).apply();
    }

    public static long getAppInfoTime() {
        // Returns 0 until setAppInfoTime stores a time.
        return prefs.getLong("get_app_info_time", 0);
    }

    public static void setAppInfoTime(long time) {
        prefs.edit().putLong("get_app_info_time", time).apply();
    }

    public static String getPageLearnName() {
        // The fallback is a string resource resolved on every call, so it follows the current
        // locale until setPageLearnName stores a value. The other page-name getters below work the
        // same way with their own resources.
        return prefs.getString("page_learn_name", BaseApplication.instance.getString(R.string.learn_page_name));
    }

    public static void setPageLearnName(String name) {
        prefs.edit().putString("page_learn_name", name).apply();
    }

    public static String getPageRecName() {
        return prefs.getString("page_rec_name", BaseApplication.instance.getString(R.string.sts_19012));
    }

    public static void setPageRecName(String name) {
        prefs.edit().putString("page_rec_name", name).apply();
    }

    public static String getPageBsName() {
        return prefs.getString("page_bs_name", BaseApplication.instance.getString(R.string.sts_19007));
    }

    public static void setPageBsName(String name) {
        prefs.edit().putString("page_bs_name", name).apply();
    }

    public static String getPageDisName() {
        return prefs.getString("page_dis_name", BaseApplication.instance.getString(R.string.sts_19023));
    }

    public static void setPageDisName(String name) {
        prefs.edit().putString("page_dis_name", name).apply();
    }

    public static String getPagePerName() {
        return prefs.getString("page_per_name", BaseApplication.instance.getString(R.string.sts_15023));
    }

    public static void setPagePerName(String name) {
        prefs.edit().putString("page_per_name", name).apply();
    }

    public static boolean isAppEnabled() {
        // Reads false until enableApp runs. enableApp only writes true, and nothing in this class
        // clears the flag.
        return prefs.getBoolean("app_enable", false);
    }

    public static void enableApp() {
        prefs.edit().putBoolean("app_enable", true).apply();
    }

}
