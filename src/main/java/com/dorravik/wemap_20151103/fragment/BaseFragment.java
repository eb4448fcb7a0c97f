/*
 * Base fragment that logs each lifecycle callback under the subclass's simple name when
 * LogUtil.lifeCycle is on, then defers to the framework implementation. The tag is set in
 * onAttach, the first of these callbacks the framework calls, so later logs name the concrete
 * subclass. The toast helpers show short toasts through mActivity, and one of them formats a
 * string resource with string arguments.
 */
package com.dorravik.wemap_20151103.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.dorravik.wemap_20151103.tools.LogUtil;

/**
 * 功能描述：Fragment基类
 **/
public class BaseFragment extends Fragment {
    public String tag;
    public BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        // getClass() returns the runtime type, so a subclass Foo logs as "Foo onResume() invoked."
        // rather than under BaseFragment.
        tag = getClass().getSimpleName();
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onAttach() invoked.");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onCreate() invoked.");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onActivityCreated() invoked.");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onDestroy() invoked.");
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onDestroyView() invoked.");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onDetach() invoked.");
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onPause() invoked.");
        super.onPause();
    }

    @Override
    public void onResume() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onResume() invoked.");
        super.onResume();
    }

    @Override
    public void onStart() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onStart() invoked.");
        super.onStart();
    }

    @Override
    public void onStop() {
        if (LogUtil.lifeCycle)
            LogUtil.d(tag, tag + " onStop() invoked.");
        super.onStop();
    }

    public void showToast(int resId) {
        Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resValue, String[] type) {
        // The cast passes the array's elements as separate format arguments; for a resource
        // reading "%1$s saved" and type {"Fence"}, the toast shows "Fence saved".
        String values = getString(resValue, (Object[]) type);
        Toast.makeText(mActivity, values, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing in the base class; subclasses can override it.
     */
    public void updateDeviceStatus() {
    }
}
