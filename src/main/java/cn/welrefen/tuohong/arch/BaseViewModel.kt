package cn.welrefen.tuohong.arch

import androidx.lifecycle.ViewModel
import cn.welrefen.tuohong.App
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.network.config.HttpCode
import com.google.gson.JsonParser
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

open class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    // Requests still running when the model is cleared are disposed with it.
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * A bean of [clazz] that carries the failure: for an HTTP error reply its status and the
     * `message` of its JSON body, otherwise NETWORK_ERROR and a readable message.
     */
    fun <T : BaseBean> getErrorBean(throwable: Throwable, clazz: Class<T>): T {
        val bean = clazz.getDeclaredConstructor().newInstance()
        if (throwable is HttpException) {
            bean.errorCode = throwable.code()
            bean.message = try {
                JsonParser.parseString(throwable.response()?.errorBody()?.string()).asJsonObject.get("message").asString
            } catch (e: Exception) {
                throwable.message()
            }
        } else {
            bean.errorCode = HttpCode.NETWORK_ERROR.code
            bean.message = App.instance.getString(R.string.network_error)
        }
        return bean
    }

    override fun onCleared() {
        disposables.clear()
    }
}
