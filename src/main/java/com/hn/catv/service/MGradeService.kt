/*
 * Background service that asks VersionPresenter for an upgrade check and, when a version with a
 * download URL comes back, opens DownLoadActivity with that version's details. The service
 * attaches itself as the presenter's view before it calls upgrade, so the presenter's results
 * arrive in setVersion. The loading and error callbacks are left empty.
 */
package com.hn.catv.service

import android.app.IntentService
import android.content.Intent
import com.hn.catv.mvp.contract.VersionContract
import com.hn.catv.mvp.model.bean.Version
import com.hn.catv.mvp.presenter.VersionPresenter
import com.hn.catv.ui.DownLoadActivity
import com.hn.screen.utils.LogUtils

class MGradeService : IntentService, VersionContract.View {

    constructor() : super("grade")
    constructor(name: String) : super(name)

    /**
     * Created lazily, so the presenter first exists when onHandleIntent runs.
     */
    private val mVersionPresenter: VersionPresenter by lazy { VersionPresenter() }

    override fun onHandleIntent(intent: Intent?) {
        mVersionPresenter?.attachView(this)
        mVersionPresenter?.upgrade()
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun setVersion(version: Version) {
        // Returns without opening any screen when apkUrl is null or empty.
        if (version == null || version.apkUrl.isNullOrEmpty()) return
        val intent = Intent(this, DownLoadActivity::class.java).apply {
            // NEW_TASK is needed because a Service context has no activity task to launch into.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("brief", version.brief)
            putExtra("upgradeType", version.upgradeType)
            putExtra("apkUrl", version.apkUrl)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        LogUtils.i("grade", "onDestroy")
        super.onDestroy()
    }
}
