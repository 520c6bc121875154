/*
 * Runs the two startup requests whose results drive the welcome screen. Each one posts either the
 * server bean or an error bean from getErrorBean to its LiveData. Observers get a bean in both
 * outcomes and decide by its errorCode.
 */
package cn.welrefen.tuohong.ui.welcome

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean
import cn.welrefen.tuohong.bean.cloud.SettingsBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe

import io.reactivex.functions.Consumer

class WelcomeViewModel : BaseViewModel() {

    /**
     * Answer to getSettings. Carries the splash image and the code that can halt startup.
     */
    val settingsData = MutableLiveData<SettingsBean>()
    /**
     * Answer to getSettingsBase; its arrival triggers navigation away from the splash.
     */
    val settingsBaseData = MutableLiveData<SettingsBaseBean>()


    fun getSettings() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getSettings(),
            Consumer {
                settingsData.postValue(it)
            },
            Consumer {
                settingsData.postValue(getErrorBean(it, SettingsBean::class.java))
            }
        )
    }

    fun getSettingsBase() {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getSettingsBase(),
            Consumer {
                settingsBaseData.postValue(it)
            },
            Consumer {
                settingsBaseData.postValue(getErrorBean(it, SettingsBaseBean::class.java))
            }
        )
    }

}
