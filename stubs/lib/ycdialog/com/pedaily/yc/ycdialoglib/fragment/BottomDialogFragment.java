// Stands in for YCDialog's BottomDialogFragment: a dialog at the bottom of the screen showing the given
// layout, which the ViewListener binds.
package com.pedaily.yc.ycdialoglib.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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

    public BottomDialogFragment setFragmentManager(FragmentManager manager) { fragmentManager = manager; return this; }
    public BottomDialogFragment setLayoutRes(int res) { layoutRes = res; return this; }
    public BottomDialogFragment setViewListener(ViewListener listener) { viewListener = listener; return this; }
    public BottomDialogFragment setDimAmount(float dim) { dimAmount = dim; return this; }
    public BottomDialogFragment setTag(String tag) { this.tag = tag; return this; }
    public BottomDialogFragment setCancelOutside(boolean cancel) { cancelOutside = cancel; return this; }
    public BottomDialogFragment setHeight(int px) { height = px; return this; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        if (viewListener != null) viewListener.bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(cancelOutside);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.dimAmount = dimAmount;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    public void show() { show(fragmentManager, tag); }

    public void dismissDialogFragment() { dismissAllowingStateLoss(); }

    public interface ViewListener {
        void bindView(View v);
    }
}
