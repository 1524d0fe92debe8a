/*
 * Plain data holder with public fields only and no logic. Gson fills it through the implicit
 * no-argument constructor, so a key missing from the answer leaves its field at the Java default:
 * 0 for int, 0.0f for float, null for String. Int fields take whole JSON numbers, and String
 * fields hold text such as versions and addresses, which are passed on unchanged.
 */
package com.bravano.vvportal.datasource.bean;

/**
 * The app info the server answers, as AppPreferences.saveAppInfo stores it. Gson reads it with the
 * JSON names equal to the field names.
 */
public class AppInfoRespBean {
    public int appType;
    public int wxAutoRegister;
    public int scanShowState;
    public int msgShowState;
    public int loginPageState;
    public String forceUpdateVersion;
    public String suggestUpdateVersion;
    public int updateFlag;
    public String updateUrl;
    public int searchStatus;
    public String searchText;
    public int webOpenStatus;
    public String appHtmlDomain;
    public int relOtherAppId;
    public int relOtherPageId;
    public int appChannelStatus;
    public int relOtherCompanyId;
    public String coinName;
    public int isRecharge;
    public int learnReportStatus;
    public String learnReportUrl;
    public int assignmentStatus;
    public String assignmentUrl;
    public int babyStatus;
    public int sendUserTag;
    public int gradeStatus;
    public int stuNumStatus;
    public String agreementUrl;
    public String privacyUrl;
    public String tradingUrl;
    public String feedbackUrl;
    public int statPostCount;
    public int splashAgreementPrivacyStatus;
    public String splashAgreementPrivacyUrl;
    public String vipBookIcon;
    public String vipManualUrl;
    public String vipAgreementUrl;
    public int loginType;
    public int orgStatus;
    public int learnPageStatus;
    public String explainGuideUrl;
    public int arLogin;
    public int arLoginStyle;
    public String h5Domain;
    public int arScanStatus;
    /**
     * slot001 to slot010 are int, slot011 and slot013 are String, and slot012 is the only float
     * field. A JSON number with a fraction fits slot012, while the int fields expect whole
     * numbers.
     */
    public int slot001;
    public int slot002;
    public int slot003;
    public int slot004;
    public int slot005;
    public int slot006;
    public int slot007;
    public int slot008;
    public int slot009;
    public int slot010;
    public String slot011;
    public float slot012;
    public String slot013;
}
