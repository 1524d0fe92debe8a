/*
 * Shows a manual layout with two image buttons, and each click posts an event on the default
 * EventBus, ManualMainActEvent or ManualScanActEvent, for any subscriber to handle. Views are
 * bound in onCreateView, and the binding is released in onDestroyView before the superclass runs.
 */
package com.bravano.vvportal.ar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.event.ManualMainActEvent;
import com.bravano.vvportal.event.ManualScanActEvent;

import org.greenrobot.eventbus.EventBus;

public class ARManualFragment extends BaseFragment {

    private Unbinder unbinder;

    @Override
    protected void onAttachContext(Context context) {
    }

    /**
     * An empty arguments bundle is attached, so getArguments is not null for an instance made
     * here.
     */
    public static ARManualFragment newInstance() {
        Bundle args = new Bundle();
        ARManualFragment fragment = new ARManualFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.iv_manual_ar_main_act)
    public void onMainActClick() {
        EventBus.getDefault().post(new ManualMainActEvent());
    }

    @OnClick(R.id.iv_manual_ar_scan_act)
    public void onScanActClick() {
        EventBus.getDefault().post(new ManualScanActEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_ar, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // unbind throws if called twice, so this relies on onCreateView having bound exactly once
        // for this view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
