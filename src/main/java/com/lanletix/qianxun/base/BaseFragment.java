/*
 * Base class for the app's fragments. It keeps the context from onAttach and reads an optional
 * phone number from the arguments bundle. It also forwards toast and progress-dialog calls to the
 * host activity. getBundleWithPhone and newInstance build a fragment whose onCreate reads that
 * number back under the same key.
 */
package com.lanletix.qianxun.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    public String phone;
    public boolean isCheckComplete;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void showGuideIfNeed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written by getBundleWithPhone. Without it, phone stays null.
        if (getArguments() != null && getArguments().containsKey("phone")) {
            phone = getArguments().getString("phone");
        }

    }



    public String getPhone() {
        return phone;
    }

    public static Bundle getBundleWithPhone(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        return bundle;
    }

    /**
     * Each UI helper casts the context saved in onAttach to BaseActivity. The fragment must
     * therefore be attached to a BaseActivity host; before attach the context is null, and another
     * host fails the cast.
     */
    public void showToast(String string) {
        ((BaseActivity) context).showToast(string);
    }

    public void showErrorToast(String error) {
        ((BaseActivity) context).showErrorToast(error);
    }

    public void showNetworkErrorToast() {
        Log.i("TAG", "BaseFragment@@@@@@######### activity " + (getActivity() != null));

        ((BaseActivity) context).showNetworkErrorToast();
    }

    public void showProgress() {
        ((BaseActivity) context).showProgressDialog();
    }

    public void dismissProgress() {
        ((BaseActivity) context).dismissProgressDialog();
    }

    public abstract void onViewClick(View v);

    /**
     * Creates the fragment by reflection, which needs a public no-argument constructor. On any
     * failure the stack trace is printed and null is returned, so callers must allow for null.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> clazz, Bundle bundle) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            fragment.setArguments(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

}
