/*
 * Template for the app's fragments, mirroring BaseActivity. The view is built and its hooks run
 * inside onCreateView, before the view is attached to the fragment.
 */
package com.mellelix.co.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * onCreateView inflates getLayoutId(), then runs onViewCreated(View) (by default initViews) and
 * setupViews. onViewCreated(View) is this class's own hook, not Fragment.onViewCreated(View,
 * Bundle).
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views found in initViews are ready when setupViews runs. A subclass that overrides
        // onViewCreated(View) without calling super skips initViews.
        onViewCreated(view);
        setupViews();
        return view;
    }

    public abstract int getLayoutId();

    public void initViews(View root) {
    }

    public void onViewCreated(View root) {
        initViews(root);
    }

    public void setupViews() {
    }

    /**
     * Both return the host activity, which is null while the fragment is not attached.
     */
    public Context getHostContext() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getActivity();
    }
}
