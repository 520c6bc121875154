package cn.welrefen.tuohong.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;

import cn.welrefen.tuohong.R;
import cn.welrefen.tuohong.utils.preferences.AppPreferences;
import cn.welrefen.tuohong.widget.TitleToolbar;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Every screen: its layout goes under the base layout's hidden title bar (shown by showToolbar()),
 * then initView() runs. The activity observes its own lifecycle, so subclasses may override the
 * DefaultLifecycleObserver callbacks.
 */
public abstract class AbstractActivity extends AppCompatActivity implements DefaultLifecycleObserver {

    private final CompositeDisposable events = new CompositeDisposable();
    private Dialog loadingDialog;

    @LayoutRes
    protected abstract int setContentLayout();

    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract);
        getLayoutInflater().inflate(setContentLayout(), (ViewGroup) findViewById(R.id.abstract_content), true);
        getLifecycle().addObserver(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        events.clear();
        super.onDestroy();
    }

    public void showToolbar() {
        findViewById(R.id.abstract_tool_bar).setVisibility(View.VISIBLE);
    }

    /** The usual page top: immersiveStyle(), then the title bar showing the string title. */
    public void showToolbar(@StringRes int title) {
        immersiveStyle();
        showToolbar();
        ((TitleToolbar) findViewById(R.id.abstract_tool_bar)).setTitle(title);
    }

    /** A white status bar with dark icons above the page. */
    public void immersiveStyle() {
        getWindow().setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The page draws under a transparent status bar; see getStatusBarHeight(). */
    public void immersiveStatus() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** No status bar at all, as for the splash. */
    public void fullScreenStyle() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isLogin() {
        return AppPreferences.Companion.getInstance().isLogin();
    }

    /** Shows one spinner however often it is called; one dismiss hides it. */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Keeps [disposable] until this screen is destroyed. */
    public void subscribeEvent(Disposable disposable) {
        events.add(disposable);
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void launchActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void launchActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }
}
