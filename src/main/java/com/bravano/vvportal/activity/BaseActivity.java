package com.bravano.vvportal.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.personal.PersonalFragment;

/**
 * Base of the screens that host the app's pages. Subclasses name their containers in
 * initContainerIds (run in onCreate) and set up the main one in initMainContainer (run once the
 * content view is set). A page viewer would open in the fullscreen or overlay container; it is not
 * part of this program, so viewerController and viewerPanel stay null.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected int fullscreenContainerId;
    protected int overlayContainerId;

    protected ViewerController viewerController;
    protected ViewerPanel viewerPanel;

    protected TouchHelperView mediaTouchLayer;
    protected ContainerMediaCTL mediaControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainerIds();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initMainContainer();
    }

    protected abstract void initContainerIds();

    protected abstract void initMainContainer();

    /**
     * The main container takes the theme's background colour.
     */
    protected void initContainer(int containerId) {
        View container = findViewById(containerId);
        if (container != null) container.setBackgroundColor(BaseApplication.instance.themeConfig.bgColor);
    }

    protected void initMediaControl(TouchHelperView touchHelperView, ContainerMediaCTL containerMediaCTL) {
        mediaTouchLayer = touchHelperView;
        mediaControl = containerMediaCTL;
    }

    /**
     * Hook for state a subclass keeps across recreation; the containers and pages themselves come
     * back through the fragment manager.
     */
    protected void restoreState(Bundle savedInstanceState) {
    }

    protected abstract PersonalFragment providePersonalFragment();

    public abstract void openPersonal();

    public abstract void closePersonal(boolean showStoreFragment, boolean showFindFragment, boolean showReadingFragment, boolean showMyFragment);

    public abstract void onBackClick();

    public abstract void onReturnClick();

    /**
     * True while no fragment is shown in the fullscreen or overlay container.
     */
    protected boolean shouldHandleMainBack() {
        return shownIn(fullscreenContainerId) == null && shownIn(overlayContainerId) == null;
    }

    /**
     * Back closes a fragment shown in the overlay container, else one in the fullscreen container.
     */
    protected boolean handleViewerBack() {
        Fragment fragment = shownIn(overlayContainerId);
        if (fragment == null) fragment = shownIn(fullscreenContainerId);
        if (fragment == null) return false;
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        return true;
    }

    private Fragment shownIn(int containerId) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        return fragment != null && fragment.isAdded() && !fragment.isHidden() ? fragment : null;
    }

    /**
     * Hook run just before the default back handling finishes the screen.
     */
    protected void beforeBackPressed() {
    }

    /**
     * Asks before leaving; yes finishes the screen.
     */
    protected void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.home_exit_confirm)
                .setPositiveButton(R.string.yes, (dialog, which) -> finish())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** Told when the personal page covers or uncovers a viewer. */
    public interface ViewerController {
        void onPersonalShow();

        void onPersonalHide();
    }

    /** A viewer's panel, refreshed when the personal page is hidden. */
    public interface ViewerPanel {
        void refresh();
    }
}
