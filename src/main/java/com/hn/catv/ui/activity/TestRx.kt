package com.hn.catv.ui.activity

import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.contract.ActivityContract
import com.hn.catv.mvp.contract.SubContract
import com.hn.catv.mvp.model.bean.ActivityBean
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.mvp.model.bean.SubAndCount
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.net.RetrofitManager
import com.hn.catv.net.conver.BaseList
import com.hn.catv.rx.scheduler.SchedulerUtils
import com.hn.catv.utils.LoggerUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Abstract, with every view callback left empty; only testRx does any work.
 */
abstract class TestRx : BaseActivity(), SubContract.View, ActivityContract.View {

    var observable1: Observable<List<VodEntity>>? = null
    var observable2: Observable<BaseList<ActivityBean>>? = null

    fun testRx() {
        observable1 = RetrofitManager.service
            .getMyActivityList()
            .compose(SchedulerUtils.ioToMain())

        observable2 = RetrofitManager.service
            .getActivity("1", "60")
            .compose(SchedulerUtils.ioToMain())

        // zip pairs the two results and emits only once both requests have answered. An error from
        // either goes to the empty handler, so nothing is reported.
        Observable.zip(observable1, observable2,
            BiFunction<List<VodEntity>, BaseList<ActivityBean>, BaseList<ActivityBean>> { issue, s ->
                LoggerUtils.e("==>>", "" + s.list.size + issue.size)
                // copy the join state of matching entities onto the activities
                s.list?.run {
                    for (bean in this) {
                        // Ids are compared as strings, so matching works even if the two beans
                        // type activityId differently. If several entities match, the last one
                        // wins.
                        issue.forEach { entity ->
                            if (bean.activityId.toString() == entity.activityId.toString()) {
                                bean.join = entity.join
                                bean.joinNum = entity.joinNum
                            }
                        }
                    }
                }
                // Returns the same BaseList, changed in place.
                s
            }).subscribe({
            it.list?.run {
                for (bean in this) {
                    LoggerUtils.e("==>>", "" + bean.join + bean.joinNum)
                }
            }
        }, {})
    }

    override fun error(msgType: Int) {
        // Both interfaces declare error, so the qualifier picks SubContract.View's implementation.
        super<SubContract.View>.error(msgType)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun subscribeSuccess() {
    }

    override fun setIsFollow(subInfo: SubAndCount, position: Int?) {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun setActivityList(page: BaseList<ActivityBean>, isMoreData: Boolean) {
    }

    override fun setSubList(list: List<ProgramEntity>) {
    }

    override fun setActivityInfo(act: ActivityBean) {
    }

    fun testShare() {


    }

}
