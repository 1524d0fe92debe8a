/*
 * Shows the current user's name and lets the user close the page or open the AR manual. Closing
 * goes through the hosting BaseActivity's closePersonal. The fragment listens on EventBus from
 * onCreate to onDestroy, so manual events are handled even while its view is gone. A main-image
 * tap clears the manual stack and closes the page. A scan-image tap is passed on as the same
 * ARScannerClickEvent the scanner listens for.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.ar.ARManualFragment;
import com.bravano.vvportal.ar.event.ARScannerClickEvent;
import com.bravano.vvportal.entity.UserAccount;
import com.bravano.vvportal.event.ManualMainActEvent;
import com.bravano.vvportal.event.ManualScanActEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The personal page: the current user, a close button and an entry to the AR manual. The manual
 * opens as a child page on the child back stack, so the root page is shown while that stack is
 * empty.
 */
public class PersonalFragment extends BaseFragment {

    /**
     * Null outside the view's lifetime, which is why onUserChanged returns early then.
     */
    private TextView userView;

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The handlers never touch userView, so events
        // arriving without a view are harmless.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        userView = view.findViewById(R.id.tv_personal_user);
        view.findViewById(R.id.btn_personal_close).setOnClickListener(v -> ((BaseActivity) getActivity()).closePersonal(false, false, false, false));
        // Each tap adds another manual on top of the child stack. addToBackStack lets Back remove
        // it and makes isRootPage false until it is popped.
        view.findViewById(R.id.tv_personal_manual).setOnClickListener(v -> getChildFragmentManager().beginTransaction()
                .add(R.id.container_personal_child, ARManualFragment.newInstance())
                .addToBackStack(null)
                .commit());
        // Fills in the user right away, because userView was only just found.
        onUserChanged();
        return view;
    }

    /**
     * Shows the application's current user.
     */
    public void onUserChanged() {
        if (userView == null) return;
        // A null account shows the no-user text instead of a name.
        UserAccount user = BaseApplication.instance.getUserAccount();
        if (user == null) {
            userView.setText(R.string.personal_no_user);
        } else {
            userView.setText(user.userName);
        }
    }

    public boolean isRootPage() {
        return getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    /**
     * Back to the root page, and from there to the main page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManualMainAct(ManualMainActEvent event) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the page is at its root
        // the next time it is shown. The pop itself runs asynchronously.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((BaseActivity) getActivity()).closePersonal(false, false, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManualScanAct(ManualScanActEvent event) {
        // Relays the tap, so the scanner opens the same way as from the home scan button.
        EventBus.getDefault().post(new ARScannerClickEvent());
    }

    @Override
    public void onDestroyView() {
        userView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Ends the registration made in onCreate. Without it, the bus would keep reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
