package cn.welrefen.tuohong.rx

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.BaseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/** Runs the request on the io thread and answers on the main thread, for as long as [vm] lives. */
fun <T> rxHttpSubscribe(vm: BaseViewModel, observable: Observable<T>, onNext: Consumer<T>, onError: Consumer<Throwable>) {
    vm.addDisposable(
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError)
    )
}

/** Posts the answer of [observable] to [data]; a failure as a [cls] bean with its code and message. */
fun <T : BaseBean> BaseViewModel.request(data: MutableLiveData<T>, observable: Observable<T>, cls: Class<T>) {
    rxHttpSubscribe(this, observable, Consumer { data.postValue(it) }, Consumer { data.postValue(getErrorBean(it, cls)) })
}
