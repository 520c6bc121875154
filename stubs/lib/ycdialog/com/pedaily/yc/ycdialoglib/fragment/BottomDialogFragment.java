// Stands in for YCDialog's BottomDialogFragment: a DialogFragment at the bottom of the screen that
// inflates the given layout and hands it to the ViewListener to bind.
package com.pedaily.yc.ycdialoglib.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BottomDialogFragment extends DialogFragment {
    private FragmentManager fragmentManager;
    private int layoutRes;
    private ViewListener viewListener;
    private float dimAmount = 0.2f;
    private String tag = "BottomDialog";
    private boolean cancelOutside = true;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BottomDialogFragment setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    public BottomDialogFragment setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialogFragment setViewListener(ViewListener listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialogFragment setDimAmount(float dim) {
        dimAmount = dim;
        return this;
    }

    public BottomDialogFragment setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public BottomDialogFragment setCancelOutside(boolean cancel) {
        cancelOutside = cancel;
        return this;
    }

    public BottomDialogFragment setHeight(int heightPx) {
        height = heightPx;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layoutRes == 0) return null;
        View view = inflater.inflate(layoutRes, container, false);
        if (viewListener != null) viewListener.bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public BottomDialogFragment show() {
        show(fragmentManager, tag);
        return this;
    }

    public void dismissDialogFragment() {
        dismissAllowingStateLoss();
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
