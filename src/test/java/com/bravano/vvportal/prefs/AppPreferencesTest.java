/*
 * Tests that AppPreferences.saveAppInfo stores each field so that its getter returns it, that a
 * later save with null strings makes the getters return their defaults, and how stored book
 * background ids are parsed. The preferences are cleared before each test.
 */
package com.bravano.vvportal.prefs;

import com.blankj.utilcode.util.GsonUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Before
    public void clearPreferences() {
        AppPreferences.prefs.edit().clear().commit();
    }

    @Test
    public void savedAppInfoComesBackThroughTheGetters() {
        // Read before the save, to show that saveAppInfo leaves the in-memory appConfig as it was.
        int typeBefore = BaseApplication.instance.appConfig.appType;
        AppInfoRespBean info = GsonUtils.fromJson("{\"appType\":5,\"arScanStatus\":1,\"statPostCount\":9," +
                "\"agreementUrl\":\"http://localhost/agreement\",\"h5Domain\":\"localhost\",\"slot012\":2.5}", AppInfoRespBean.class);
        AppPreferences.saveAppInfo(info);

        assertEquals(5, AppPreferences.getAppType());
        assertEquals(typeBefore, BaseApplication.instance.appConfig.appType);
        assertEquals(1, AppPreferences.getArScanStatus());
        assertEquals(9, AppPreferences.getStatPostCount());
        assertEquals("http://localhost/agreement", AppPreferences.getAgreementUrl());
        assertEquals("localhost", AppPreferences.getH5Domain());
        assertEquals(2.5f, AppPreferences.getSlot012(), 0f);
        // The category type reads 2, though the saved JSON has no category field.
        assertEquals(2, AppPreferences.getCategoryType());
    }

    @Test
    public void nullStringsFallBackToTheirDefaults() {
        AppInfoRespBean info = new AppInfoRespBean();
        info.forceUpdateVersion = "3.0";
        info.updateUrl = "http://localhost/update";
        info.appHtmlDomain = "localhost";
        info.slot011 = "#000000";
        AppPreferences.saveAppInfo(info);
        // The empty bean overwrites the first save, so each null string comes back as its default:
        // "-1", "", null and "#c1c1c1".
        AppPreferences.saveAppInfo(new AppInfoRespBean());

        assertEquals("-1", AppPreferences.getForceUpdateVersion());
        assertEquals("", AppPreferences.getUpdateUrl());
        assertNull(AppPreferences.getAppHtmlDomain());
        assertEquals("#c1c1c1", AppPreferences.getSlot011());
    }

    @Test
    public void bookBackgroundIdsNeedThreeNumericParts() {
        assertEquals(Collections.emptyList(), AppPreferences.getBookBackgroundIds());

        // The five ids are stored as one string under book_background_str and come back in order.
        AppPreferences.saveBookBackground(3, 7, 12, 5, 9);
        assertEquals(Arrays.asList(3, 7, 12, 5, 9), AppPreferences.getBookBackgroundIds());

        // Parsing stops at the non-numeric part, so "3_x_12" yields only 3.
        AppPreferences.prefs.edit().putString("book_background_str", "3_x_12").commit();
        assertEquals(Collections.singletonList(3), AppPreferences.getBookBackgroundIds());
        // With only two parts the result is empty.
        AppPreferences.prefs.edit().putString("book_background_str", "3_7").commit();
        assertEquals(Collections.emptyList(), AppPreferences.getBookBackgroundIds());
    }
}
