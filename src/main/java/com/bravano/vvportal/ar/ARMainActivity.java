/*
 * Shows a main screen that stacks a home fragment and a personal fragment in one container,
 * sliding the personal one in and out over home, or shows only the personal fragment in scan mode.
 * onCreate binds the views, applies any user passed in the intent, reads the mode, restores state,
 * then builds or re-finds both fragments by tag and registers for bus events. Bus events and the
 * open/close callbacks drive togglePersonalFragment through the personalHidden flag, and scanner
 * requests bring ARScanActivity to the front. Back presses pass through a chain of handlers before
 * the default back runs, and onDestroy drops posted work and leaves the bus.
 */
package com.bravano.vvportal.ar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.touchv.amrxa34.R;

import com.blankj.utilcode.util.FragmentUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.ar.event.ARActionEvent;
import com.bravano.vvportal.ar.event.ARPersonalClickEvent;
import com.bravano.vvportal.ar.event.ARQuitEvent;
import com.bravano.vvportal.ar.event.ARScannerClickEvent;
import com.bravano.vvportal.entity.UserAccount;
import com.bravano.vvportal.fragment.HomeFragment;
import com.bravano.vvportal.helper.FragmentHelper;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.util.AppModeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ARMainActivity extends BaseActivity {

    /**
     * Whether the personal fragment is hidden. togglePersonalFragment shows it when true, hides it
     * when false, and then inverts the flag.
     */
    private boolean personalHidden;
    /**
     * Read once in onCreate from scan mode. When true, no home fragment exists, the personal
     * fragment is shown on its own, and openPersonal/closePersonal do nothing.
     */
    private boolean personalOnly;
    /**
     * Created in onCreate on the main thread; the no-argument Handler binds to that thread's
     * looper. It defers refresh and toggle work, and onDestroy clears its queue.
     */
    private Handler mainHandler;
    private HomeFragment homeFragment;
    private PersonalFragment personalFragment;
    /**
     * Both fragments are added to this container. initContainerIds sets it, so it must be assigned
     * before initFragments adds anything.
     */
    private int containerId;

    @BindView(R.id.touch_layer_ar)
    TouchHelperView touchHelperView;

    @BindView(R.id.frag_container_media_ctl_book_store)
    ContainerMediaCTL containerMediaCTL;

    @Override
    protected void initContainerIds() {
        // Fullscreen and overlay content share one container.
        fullscreenContainerId = R.id.container_fullscreen_ar;
        overlayContainerId = R.id.container_fullscreen_ar;
        containerId = R.id.container_ar_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_main);
        ButterKnife.bind(this);

        // This runs before initFragments, so personalFragment is still null here and only the
        // stored user changes.
        applyUserFromIntent(getIntent());

        mainHandler = new Handler();
        personalOnly = AppModeUtil.isScanMode();
        initMediaControl(touchHelperView, containerMediaCTL);

        restoreState(savedInstanceState);
        // Fragments are built after the views are bound, the mode is read and state is restored.
        initFragments();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // By now personalFragment exists, so an intent carrying a different user also tells the
        // personal fragment.
        applyUserFromIntent(intent);
    }

    /**
     * Reads a UserAccount from extra "3". Nothing happens when the extra is absent or equal (by
     * equals) to the current user, so a repeated intent with the same account does not notify the
     * fragment again.
     */
    private void applyUserFromIntent(Intent intent) {
        UserAccount userAccount = (UserAccount) intent.getSerializableExtra("3");
        if (userAccount != null && !Objects.equals(userAccount, BaseApplication.instance.getUserAccount())) {
            // update current user
            BaseApplication.instance.setUser(userAccount);
            if (personalFragment != null) personalFragment.onUserChanged();
        }
    }

    @Override
    protected PersonalFragment providePersonalFragment() {
        return null;
    }

    /**
     * Each fragment is first looked up by tag, so after recreation the ones the FragmentManager
     * restored are reused rather than added a second time.
     */
    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!personalOnly) {
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(FragmentTags.homeTag);
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
                FragmentTransaction fragmentTransaction = FragmentHelper.beginTransaction(fragmentManager);
                fragmentTransaction.add(containerId, homeFragment, FragmentTags.homeTag);
                fragmentTransaction.commit();
            }

            personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag(FragmentTags.personalTag);
            if (personalFragment == null) {
                personalFragment = PersonalFragment.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(containerId, personalFragment, FragmentTags.personalTag);
                // The fragment is added and hidden in one transaction, so it never appears over
                // home before the first toggle.
                fragmentTransaction.hide(personalFragment);
                fragmentTransaction.commit();
            } else {
                // A restored personal fragment is hidden again so that it matches the flag set
                // below.
                FragmentUtils.hide(personalFragment);
            }

            personalHidden = true;
            // Posted rather than called, so the refresh runs on a later main-loop turn, after
            // onCreate has returned.
            mainHandler.post(this::refreshHomeFragment);
        } else {
            personalFragment = (PersonalFragment) fragmentManager.findFragmentByTag(FragmentTags.personalTag);
            if (personalFragment == null) {
                personalFragment = PersonalFragment.newInstance();
                FragmentTransaction fragmentTransaction = FragmentHelper.beginTransaction(fragmentManager);
                fragmentTransaction.add(containerId, personalFragment, FragmentTags.personalTag);
                fragmentTransaction.commit();
                // In personal-only mode the fragment is added shown. When it already exists, the
                // flag keeps its previous value.
                personalHidden = false;
            }
        }
    }

    private void refreshHomeFragment() {
        if (homeFragment != null) homeFragment.refreshData();
    }

    /**
     * Each tag is the class's simple name, "HomeFragment" and "PersonalFragment". The annotation
     * only holds these constants and is not kept past compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragmentTags {
        String homeTag = HomeFragment.class.getSimpleName();
        String personalTag = PersonalFragment.class.getSimpleName();
    }

    @Override
    public void closePersonal(boolean showStoreFragment, boolean showFindFragment, boolean showReadingFragment, boolean showMyFragment) {
        // The four flags are ignored here. Outside personal-only mode, the hide is posted to run
        // after the current work.
        if (!personalOnly) {
            mainHandler.post(this::onPersonalHidden);
        }
    }

    @Override
    public void openPersonal() {
        if (!personalOnly) {
            mainHandler.post(this::onPersonalShown);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenARAppQuit(ARQuitEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenARScannerClick(ARScannerClickEvent event) {
        openScanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onARActionClick(ARActionEvent event) {
        openScanner();
    }

    /**
     * Forces the flag to false so that togglePersonalFragment takes its hide branch and leaves the
     * flag true, whatever the flag was before.
     */
    private void onPersonalHidden() {
        personalHidden = false;
        togglePersonalFragment();
    }

    /**
     * Forces the flag to true so that the toggle shows the fragment and leaves the flag false.
     */
    private void onPersonalShown() {
        personalHidden = true;
        togglePersonalFragment();
    }

    private void openScanner() {
        launchScanner(true, false);
    }

    /**
     * REORDER_TO_FRONT brings an existing ARScanActivity in the task to the front instead of
     * stacking a new one. The two flags travel as extras "1" and "2".
     */
    private void launchScanner(boolean newScan, boolean keepShown) {
        Intent intent = new Intent(BaseApplication.instance, ARScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("1", newScan);
        intent.putExtra("2", keepShown);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalClick(ARPersonalClickEvent event) {
        togglePersonalFragment();
    }

    /**
     * Does nothing when no fragment carries the personal tag, and in that case personalHidden is
     * left unchanged.
     */
    private void togglePersonalFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FragmentTags.personalTag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            boolean hidden = personalHidden;

            // Applies slide-right animations for enter, exit, pop enter and pop exit.
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_right_out,
                    R.anim.slide_right_in,
                    R.anim.slide_right_out);

            if (hidden) {
                fragmentTransaction.show(fragment);
                fragmentTransaction.commit();
                // When set, the viewer controller is told after the commit is queued. Hiding also
                // refreshes the viewer panel.
                if (viewerController != null) viewerController.onPersonalShow();
            } else {
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commit();
                if (viewerController != null) viewerController.onPersonalHide();
                if (viewerPanel != null) viewerPanel.refresh();
            }

            personalHidden = !hidden;
        }
    }

    @Override
    public void onBackPressed() {
        // All custom back handling is skipped unless FragmentUtils.getTopShowInStack returns null;
        // otherwise the default back runs directly.
        if (FragmentUtils.getTopShowInStack(getSupportFragmentManager()) == null) {
            // When shouldHandleMainBack holds, back never reaches the default. The personal
            // fragment handles it if it can. Otherwise scan mode relaunches the scanner as a
            // resume (newScan false, keepShown true), and other modes ask to confirm exit.
            if (shouldHandleMainBack()) {
                if (!handleFragmentBack()) {
                    if (AppModeUtil.isScanMode())
                        launchScanner(false, true);
                    else
                        confirmExit();
                }
                return;
            }

            // If not handled above, the viewer may consume back. If it does not, beforeBackPressed
            // runs and the default back follows.
            if (handleViewerBack()) {
                return;
            }

            beforeBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Returns true only when back was consumed. That happens when a nested personal page is
     * popped, or when a showing personal fragment is hidden outside personal-only mode. A missing
     * fragment, a hidden one, or a root page in personal-only mode returns false.
     */
    private boolean handleFragmentBack() {
        Fragment findFragment = FragmentUtils.findFragment(getSupportFragmentManager(), FragmentTags.personalTag);
        if (findFragment != null) {
            PersonalFragment pf = (PersonalFragment) findFragment;
            // A non-root page consumes back by going back to the root page.
            if (!pf.isRootPage()) {
                pf.getChildFragmentManager().popBackStack();
                return true;
            }
            // In personal-only mode a root page never consumes back, so the caller falls through
            // to the scanner or exit.
            if (personalOnly) {
                return false;
            }
            // A showing personal fragment is closed by back.
            if (!personalHidden) {
                togglePersonalFragment();
                return true;
            }
        }
        return false;
    }

    /**
     * The back and return buttons both run the same chain as the hardware back.
     */
    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onReturnClick() {
        onBackPressed();
    }

    @Override
    protected void initMainContainer() {
        initContainer(containerId);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dropping every posted callback stops a deferred refresh or toggle from running on a
        // destroyed activity. The unregister pairs with the register in onCreate.
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
