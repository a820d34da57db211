package com.hn.catv

import com.ypx.imagepicker.presenter.IPickerPresenter

/**
 * The image picker's presenter (UserInfoActivity's avatar pick); the picker asks it for nothing.
 */
class WeChatPresenter : IPickerPresenter
