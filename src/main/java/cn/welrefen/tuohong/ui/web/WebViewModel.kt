/*
 * Empty view model that adds no members to BaseViewModel.
 */
package cn.welrefen.tuohong.ui.web

import cn.welrefen.tuohong.arch.BaseViewModel

class WebViewModel : BaseViewModel() {}
