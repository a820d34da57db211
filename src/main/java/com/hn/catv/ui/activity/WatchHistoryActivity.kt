/*
 * Shows the ten most recent watch-history entries and lets the user delete a selection of them.
 * queryWatchHistory reads entries from WatchHistoryUtils storage into itemListData, which the
 * lazily built adapter displays. The edit button switches isEdit and shows the checkboxes, and
 * taps then toggle items instead of playing them. Submit removes the checked entries from storage,
 * reloads the list and hands it to the adapter through start(), then leaves edit mode.
 */
package com.hn.catv.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.classic.common.MultipleStatusView
import com.hn.catv.Constants
import com.hn.catv.MyApplication
import com.hn.catv.R
import com.hn.catv.base.BaseActivity
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.ui.adapter.WatchHistoryAdapter
import com.hn.catv.utils.LoggerUtils
import com.hn.catv.utils.StatusBarUtil
import com.hn.catv.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.layout_watch_history.*
import java.util.Arrays

class WatchHistoryActivity : BaseActivity() {
    /**
     * When true, item taps toggle the checkbox instead of opening the player. Only setNormalUi
     * flips it.
     */
    private var isEdit = false
    private var selectAll = false
    /**
     * The submit handler replaces this reference, so the new list reaches the adapter only through
     * replaceData in start().
     */
    private var itemListData: ArrayList<VodEntity> = ArrayList()
    private val mAdapter by lazy {
        WatchHistoryAdapter(R.layout.item_video_small_card, itemListData)
    }

    /**
     * Shows or hides the checkbox on every item.
     */
    fun subEdit(edit: Boolean) {
        itemListData?.forEach {
            it.checkShow = edit
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets every item to the same checked state and then re-evaluates whether submit can be
     * pressed.
     */
    fun selectAll(check:Boolean){
        itemListData?.forEach {
            it.check = check
        }
        mAdapter?.notifyDataSetChanged()
        setSubmitUI()
    }

    override fun initData() {
        // initView picks the content or empty view from this list's size, so the list must already
        // be loaded when initView runs.
        itemListData = queryWatchHistory()
        tv_header_title.text ="观看历史"
    }

    override fun initView() {
        StatusBarUtil.darkText(this)
        toolbar.setNavigationOnClickListener { finish() }
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
        if (itemListData.size>0){
            multipleStatusView.showContent()
        }else{
            multipleStatusView.showEmpty()
        }
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as VodEntity
            if (isEdit){
                item.check = !item.check
                adapter?.notifyItemChanged(position)
                setSubmitUI()
            }else{
                startActivity(Intent(this, FullScreenActivity::class.java).apply {
                    putExtra("playUrl", item.playerUrl)
                })
            }
        }
        del?.setOnClickListener {
            // setNormalUi flips isEdit first, so subEdit receives the new mode.
            setNormalUi()
            subEdit(isEdit)
        }
        select_all?.setOnClickListener {
            selectAll =!selectAll
            select_all.text = if (selectAll) "取消" else "全选"
            selectAll(selectAll)
        }
        submit?.setOnClickListener {
            itemListData?.forEach{
                if (it.check) {
                    // Keys are the newsId as a string, the same keys queryWatchHistory parses with
                    // toLong.
                    WatchHistoryUtils.remove(Constants.FILE_WATCH_HISTORY_NAME, MyApplication.context, "" + it.newsId)
                }
            }
            itemListData = queryWatchHistory()
            // The adapter's data is refreshed only after start's 200 ms delay.
            start()
            setNormalUi()
        }
    }

    private fun setNormalUi(){
        isEdit = !isEdit
        del.text = if (isEdit) "取消" else "编辑"
        edit_layout.visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    private fun setSubmitUI(){
        var checkedCount = 0
        itemListData?.forEach {
            if (it.check) checkedCount ++
        }
        // Submit is enabled only while at least one item is checked.
        submit.isEnabled = checkedCount!=0
    }

    override fun start() {
        tv_header_title?.postDelayed({
            mAdapter.replaceData(itemListData)
        }, 200)
    }

    private fun queryWatchHistory(): ArrayList<VodEntity> {
        val lists: ArrayList<VodEntity> = ArrayList<VodEntity>()
        try {
            val history = WatchHistoryUtils.getAll(Constants.FILE_WATCH_HISTORY_NAME,MyApplication.context)
            val array = history.keys.toTypedArray()
            // The sort is numeric, so "7" comes before "12". A key that isn't a number throws
            // here, and the catch returns an empty list.
            Arrays.sort(array, compareBy { it.toLong() })
            // Caps the result at HISTORY_MAX, which keeps only the highest keys.
            val size = if (array.size > HISTORY_MAX) HISTORY_MAX else array.size
            // highest ids first: walk the keys, sorted by their number, from the end
            for (i in 1..size) {
                // Keys 3, 12 and 7 sort to [3, 7, 12]. With i = 1, 2 and 3 the loop reads indexes
                // 2, 1 and 0, giving 12, 7, 3.
                lists.add(WatchHistoryUtils.getObject(Constants.FILE_WATCH_HISTORY_NAME,MyApplication.context,array[array.size - i]) as VodEntity) }

        }catch (e:Exception){
            // A failure while adding entries still returns the entries read before it.
            LoggerUtils.e("==>>","本地记录有BUG"+e.message)
        }
        return lists
    }

    override fun layoutId(): Int = R.layout.layout_watch_history

    companion object {
        private const val HISTORY_MAX = 10
    }
}
