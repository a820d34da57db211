/*
 * Shows a dialog that loads a list of week days from a presenter, lays them out in a seven-column
 * grid, and puts the schedule of the chosen day in a child fragment. setView attaches the dialog
 * to the presenter, builds the grid and calls getWeek. The presenter answers through setWeek,
 * which fills the adapter and shows the day at mWeekIndex. A tap on another day updates that
 * index, swaps the child fragment and moves the highlight. The public properties are read in
 * setView and on each swap, so they must be set before the dialog is shown, as the programDialog
 * builder does.
 */
package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.catv.GridDividerItemDecoration
import com.hn.catv.R
import com.hn.catv.mvp.contract.WeekContract
import com.hn.catv.mvp.model.bean.WeekEntity
import com.hn.catv.mvp.presenter.WeekPresenter
import com.hn.catv.ui.adapter.WeekBlockAdapter
import com.hn.catv.ui.fragment.tv.ProgramFragment
import com.hn.catv.utils.MessageUtils

/**
 * Dialog showing a channel's program schedule, selectable by week day.
 */
class ProgramDialog : BaseFragmentDialog(), WeekContract.View {
    private val mPresenter by lazy { WeekPresenter() }
    private var mRecyclerView: RecyclerView? = null
    private var weekList: MutableList<WeekEntity> = ArrayList()
    /**
     * Position of the selected day in weekList; it starts at 0, so the first day is shown when the
     * list arrives.
     */
    private var mWeekIndex = 0
    private val mWeekAdapter by lazy { WeekBlockAdapter(weekList) }
    var playPosition = 0
    var tvName: String? = null
    var mChannelId: String? = null
    private var programView: FrameLayout? = null
    var mLiveId: String? = null
    var mTitle: String? = null
    var mIcon: String? = null

    companion object {
        fun newInstance(): ProgramDialog {
            return ProgramDialog()
        }
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mPresenter?.attachView(this)
        val view = inflater.inflate(R.layout.dialog_program2, container, false)
        // A null tvName leaves the title text from the layout.
        view.findViewById<TextView>(R.id.program_title_tv).apply {
            tvName?.let {
                text = it
            }
        }
        programView = view.findViewById(R.id.program_container)
        mRecyclerView = view.findViewById(R.id.program_week_rv)
        val gridLayoutManager = GridLayoutManager(mContext, 7)
        mRecyclerView?.layoutManager = gridLayoutManager
        mRecyclerView?.adapter = mWeekAdapter
        mRecyclerView?.addItemDecoration(GridDividerItemDecoration(10, true))
        mWeekAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // A tap on the day already selected does nothing, so the same schedule is not
                // loaded twice.
                if (mWeekIndex != position) {
                    mWeekIndex = position
                    setProgramFragment(weekList[mWeekIndex].time)
                    mWeekAdapter?.setSelect(position)
                    mWeekAdapter?.notifyDataSetChanged()
                }
            }

        })
        mPresenter?.getWeek()
        return view
    }

    // Shows the program list of the given day in the container
    private fun setProgramFragment(time: String) {
        // Calling toString on a null property gives the text "null", so every argument passed on
        // is a non-null String.
        val fragment =
            ProgramFragment.getInstance(time,
                mChannelId.toString(),
                mLiveId.toString(),
                playPosition,
                mTitle.toString(),
                mIcon.toString()
            )
        val fragmentManager = childFragmentManager
        val mFragmentTransaction = fragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the replace go through even if the presenter answers after
        // the host's state was saved, though that change may be lost on restore.
        mFragmentTransaction.replace(R.id.program_container, fragment).commitAllowingStateLoss()
    }

    override fun setWeek(list: List<WeekEntity>) {
        weekList = list.toMutableList()
        mWeekAdapter?.replaceData(weekList)
        // Expects the list to hold more than mWeekIndex entries, since it is indexed directly.
        setProgramFragment(weekList[mWeekIndex].time)
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        MessageUtils.showToast(errorMsg)
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }
}

/**
 * Runs the caller's block on a fresh dialog before show, so tvName, mChannelId and the other
 * properties are in place when setView reads them.
 */
fun programDialog(fragmentManager: FragmentManager, dsl: ProgramDialog.() -> Unit) {
    val dialog = ProgramDialog.newInstance()
    dialog.apply(dsl)
    dialog.show(fragmentManager, "teaserDialog")
}
