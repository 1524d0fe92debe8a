/*
 * Checks that applyTheme sets the colour and the login cover URL on the application's ThemeConfig
 * and also stores them, so that reapplyTheme restores them after the config has been reset.
 */
package com.bravano.vvportal.prefs;

import com.bravano.vvportal.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemePreferencesTest {

    @Test
    public void appliedThemeReachesThemeConfigAndIsReappliedFromStorage() {
        // The same ThemeConfig instance is checked before and after, so both rounds test the
        // object the application holds.
        BaseApplication.ThemeConfig config = BaseApplication.instance.themeConfig;
        ThemePreferences.applyTheme(0xFF336699, "http://localhost:8765/files/cover.png");
        assertEquals(0xFF336699, config.bgColor);
        assertEquals("http://localhost:8765/files/cover.png", config.loginCoverUrl);

        // Cleared so that the next values can only come from storage.
        config.update(0, null);
        ThemePreferences.reapplyTheme();
        assertEquals(0xFF336699, config.bgColor);
        assertEquals("http://localhost:8765/files/cover.png", config.loginCoverUrl);
    }
}
