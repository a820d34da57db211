/*
 * Sends profile edits and loads profile info for the attached user view. It turns the optional
 * nickname and image into multipart parts before calling the model. Each request subscribes to a
 * model stream, reports through mRootView, and hands its disposable to the base class via
 * addSubscription.
 */
package com.hn.catv.mvp.presenter

import com.hn.catv.base.BasePresenter
import com.hn.catv.mvp.contract.UserContract
import com.hn.catv.mvp.model.UserModel
import com.hn.catv.net.exception.ExceptionHandle
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserPresenter : BasePresenter<UserContract.View>(), UserContract.Presenter {
    private val userModel by lazy { UserModel() }

    override fun editInfo(nickName: String?, file: File?) {
        // A null or empty nickname gives no part, so both "" and null leave the nickname out of
        // the request.
        val nickPart = if (nickName.isNullOrEmpty()) null else MultipartBody.Part.createFormData("nickName", nickName)
        val imgPart =
            if (file != null) {
                // The whole file becomes the body of the headImg part, sent under the file's own
                // name. With a null file, no image part is sent.
                val imgBody = RequestBody.create("multipart/form-data;charset=UTF-8".toMediaTypeOrNull(), file)
                MultipartBody.Part.createFormData("headImg", file.name, imgBody)
            } else null
        checkViewAttached()
        mRootView?.showLoading()
        // Either part may be null, so a call with neither value still reaches the model.
        val disposable = userModel.editInfo(nickPart, imgPart).subscribe({
            mRootView?.run {
                this.dismissLoading()
                this.showSuccess()
            }
        }, {
            mRootView?.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun getInfo() {
        checkViewAttached()
        val disposable = userModel.getInfo().subscribe({
            mRootView?.setInfo(it)
        }, {
            // errors are ignored
        })
        addSubscription(disposable)
    }
}
