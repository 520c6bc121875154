package cn.welrefen.tuohong.arch;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import cn.welrefen.tuohong.ui.AbstractFragment;

/** A fragment with the view model named by its type argument, shared with the host screen. */
public abstract class ArchFragment<VM extends BaseViewModel> extends AbstractFragment {

    private VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(viewModelOwner()).get(ArchActivity.<VM>viewModelClass(getClass()));
        super.onCreate(savedInstanceState);
    }

    // Where the model lives: the host activity, unless a fragment needs its own.
    protected ViewModelStoreOwner viewModelOwner() {
        return requireActivity();
    }

    public VM getViewModel() {
        return viewModel;
    }
}
