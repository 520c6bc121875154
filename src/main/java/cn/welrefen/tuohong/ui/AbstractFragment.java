/*
 * Base fragment that inflates its layout, runs the subclass hooks in lifecycle order and keeps
 * event subscriptions until the fragment is destroyed. setLazyData is reached from two places:
 * onResume and setUserVisibleHint. So it runs whenever the fragment is both resumed and the shown
 * page, whichever happens last. Loading-dialog calls go to the host activity when that activity is
 * an AbstractActivity.
 */
package cn.welrefen.tuohong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Every fragment: initFragment() on create, initView() once its layout exists, setLazyData() each
 * time it is resumed while shown to the user, setOnPause() when paused. The loading dialog is the
 * host screen's.
 */
public abstract class AbstractFragment extends Fragment implements DefaultLifecycleObserver {

    /**
     * Subscriptions from subscribeEvent; cleared in onDestroy.
     */
    private final CompositeDisposable events = new CompositeDisposable();

    @LayoutRes
    protected abstract int setContentLayout();

    protected abstract void initFragment();

    protected abstract void initView();

    protected abstract void setLazyData();

    protected abstract void setOnPause();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before initFragment, so a subclass's lifecycle callbacks also
        // see this fragment's later events.
        getLifecycle().addObserver(this);
        initFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setContentLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint is true by default, so a fragment outside a pager loads on every
        // resume. A hidden pager page waits until it is shown.
        if (getUserVisibleHint()) setLazyData();
    }

    // A pager page that becomes the shown one while already resumed.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps a page that is shown before it has resumed from loading twice; onResume
        // will do it.
        if (isVisibleToUser && isResumed()) setLazyData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The subclass hook runs after the framework's own pause.
        setOnPause();
    }

    @Override
    public void onDestroy() {
        // clear disposes every subscription and leaves the container usable.
        events.clear();
        super.onDestroy();
    }

    public void showLoadingDialog() {
        // Does nothing when the fragment has no activity or its host is a different kind of
        // activity.
        if (getActivity() instanceof AbstractActivity) ((AbstractActivity) getActivity()).showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // Same host check as showLoadingDialog.
        if (getActivity() instanceof AbstractActivity) ((AbstractActivity) getActivity()).dismissLoadingDialog();
    }

    public void subscribeEvent(Disposable disposable) {
        // Held until onDestroy.
        events.add(disposable);
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void launchActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getContext(), cls).putExtras(bundle));
    }
}
