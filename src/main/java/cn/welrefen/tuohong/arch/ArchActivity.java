package cn.welrefen.tuohong.arch;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cn.welrefen.tuohong.ui.AbstractActivity;

/** A screen with the view model named by its type argument, made before initView(). */
public abstract class ArchActivity<VM extends BaseViewModel> extends AbstractActivity {

    private VM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ArchActivity.<VM>viewModelClass(getClass()));
        super.onCreate(savedInstanceState);
    }

    public VM getViewModel() {
        return viewModel;
    }

    /** The first type argument of the nearest parameterized superclass of [cls]. */
    @SuppressWarnings("unchecked")
    static <VM> Class<VM> viewModelClass(Class<?> cls) {
        Type type = cls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        return (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
