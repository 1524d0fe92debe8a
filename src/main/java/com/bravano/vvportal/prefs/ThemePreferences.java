/*
 * Keeps the theme background color and login cover URL in a separate private preference file and
 * pushes them into BaseApplication.instance.themeConfig. applyTheme stores the values, then pushes
 * them; reapplyTheme reloads the stored values and pushes those. migratePageNames moves old
 * per-page name keys from this file into the database and deletes each key after saving it.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.dao.page.PageNameDao;
import com.bravano.vvportal.database.access.connection.DatabaseConnection;

import java.util.Map;

/**
 * App级别的SharedPreferences
 */
public final class ThemePreferences {

    private static SharedPreferences themePrefs
            = BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.theme", Context.MODE_PRIVATE);

    private static int getBgColor() {
        // While unset, the color comes from R.color.bg_main, looked up on each read.
        return themePrefs.getInt("bg_color", BaseApplication.instance.getResources().getColor(R.color.bg_main));
    }

    private static void setBgColor(int bgColor) {
        themePrefs.edit().putInt("bg_color", bgColor).apply();
    }

    private static String getLoginCoverUrl() {
        return themePrefs.getString("login_cover_url", "");
    }

    private static void setLoginCoverUrl(String loginCoverUrl) {
        themePrefs.edit().putString("login_cover_url", loginCoverUrl).apply();
    }

    public static void applyTheme(int bgColor, String loginCoverUrl) {
        setBgColor(bgColor);
        setLoginCoverUrl(loginCoverUrl);

        BaseApplication.instance.themeConfig.update(bgColor, loginCoverUrl);
    }

    public static void reapplyTheme(){
        // Before applyTheme has ever run, this pushes the bg_main color and an empty URL.
        int bgColor = getBgColor();
        String loginCoverUrl = getLoginCoverUrl();
        BaseApplication.instance.themeConfig.update(bgColor, loginCoverUrl);
    }

    // 将旧的"page_name<id>"键迁移到数据库后删除
    public static void migratePageNames(DatabaseConnection connection, int companyId){
        Map<String, ?> all = themePrefs.getAll();

        for(Map.Entry<String, ?> entry: all.entrySet()) {
            if(entry.getKey().startsWith("page_name")){
                String pageName =  entry.getValue().toString();
                // The id is the text after the 9 characters of "page_name"; for example,
                // "page_name15" gives 15. A suffix that is not a number throws out of the method,
                // leaving later keys in place.
                int pagesId = Integer.parseInt(entry.getKey().substring(9));

                PageNameDao.savePageName(connection, pagesId, companyId, pageName);
                // The key is removed only after savePageName returns. If the save throws, the key
                // stays in the file.
                themePrefs.edit().remove(entry.getKey()).apply();
            }
        }
    }
}
