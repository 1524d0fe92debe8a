package com.bravano.vvportal;

import android.app.Application;
import android.content.pm.PackageManager;

import com.bravano.vvportal.database.migration.SeriesChannelNameSchema;
import com.bravano.vvportal.entity.UserAccount;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.prefs.ThemePreferences;
import com.dalvivo.cocoarsdk.COCOARSDK;

/**
 * The application: holds the app-wide configuration, the theme and the signed-in user. instance is
 * set first in onCreate, because the preference classes read it when they load.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    public final AppConfig appConfig = new AppConfig();
    public final ThemeConfig themeConfig = new ThemeConfig();

    private UserAccount user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            appConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; appVersion stays null otherwise.
        }
        COCOARSDK.init(this);
        ThemePreferences.reapplyTheme();
        AppPreferences.syncAppIdentity();
        SeriesChannelNameSchema.refreshSeriesChannelNames();
    }

    /**
     * Named getUserAccount, not getUser: the framework's ContextWrapper.getUser() returns a
     * UserHandle.
     */
    public UserAccount getUserAccount() {
        return user;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }

    /**
     * The app's identity (is, ts, tstd), its type, category type and version, as the preferences
     * push them in.
     */
    public static class AppConfig {
        public String appIs;
        public String appTs;
        public String appTstd;
        public int appType;
        public int categoryType;
        public String appVersion;

        public void setAppIdentity(String is, String ts, String tstd) {
            appIs = is;
            appTs = ts;
            appTstd = tstd;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }
    }

    /**
     * The running theme: the background colour of the main container and the login cover address.
     */
    public static class ThemeConfig {
        public int bgColor;
        public String loginCoverUrl;

        public void update(int bgColor, String loginCoverUrl) {
            this.bgColor = bgColor;
            this.loginCoverUrl = loginCoverUrl;
        }
    }
}
