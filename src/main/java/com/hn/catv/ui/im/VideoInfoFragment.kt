/*
 * Shows an album's title and scrollable description above a horizontal row of its episodes, and
 * lets the user switch which episode the host page plays. getInstance stores the album id, title
 * and description in the arguments. initView attaches the presenter and wires the list and its
 * click handler. lazyLoad asks the presenter for the episodes, and setMoreVod fills the list,
 * checks the first one and starts it. The check flag on each item and mCurrentPosition must agree,
 * since the click handler unchecks whatever mCurrentPosition points at.
 */
package com.hn.catv.ui.im

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hn.catv.R
import com.hn.catv.base.BaseFragment
import com.hn.catv.mvp.contract.VodMoreContract
import com.hn.catv.mvp.model.bean.VodEntity
import com.hn.catv.mvp.presenter.VodMorePresenter
import com.hn.catv.ui.activity.VodDetailActivity
import com.hn.catv.ui.adapter.VideoMoreAdapter
import kotlinx.android.synthetic.main.fragment_video_info.*
import kotlinx.android.synthetic.main.fragment_video_info.view.*

class VideoInfoFragment : BaseFragment(), VodMoreContract.View {

    private val mAlbumTitle: String? get() = arguments?.getString("title")
    private val mAlbumDes: String? get() = arguments?.getString("des")
    private var mPresenter: VodMorePresenter? = null
    // Falls back to an empty string when there are no arguments or no key, and that empty value
    // both hides the episode row and skips the request.
    private val mAlbumId get() = arguments?.getString("albumId") ?: ""

    private var itemListData = ArrayList<VodEntity>()
    // Built on first use over itemListData, so the adapter and this fragment work on the same list
    // object.
    private val mAdapter: VideoMoreAdapter by lazy { VideoMoreAdapter(R.layout.item_video_history, this.itemListData) }

    // Index of the checked episode; it starts at 0 because setMoreVod checks the first item.
    private var mCurrentPosition: Int = 0

    companion object {
        fun getInstance(albumId: String, title: String, des: String): VideoInfoFragment {
            val fragment = VideoInfoFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            // The values live in the arguments, which the system keeps when it re-creates the page.
            bundle.putString("title", title)
            bundle.putString("des", des)
            bundle.putString("albumId", albumId)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_info
    }

    override fun initView() {
        mPresenter = VodMorePresenter()
        mPresenter?.attachView(this)
        // The row is shown or hidden up front from the id alone, before any episodes arrive.
        if (mAlbumId.isEmpty()) {
            requireView().recycle_layout?.visibility = View.GONE
        } else {
            requireView().recycle_layout?.visibility = View.VISIBLE
        }
        albumTitle.text = mAlbumTitle
        albumDes.text = mAlbumDes
        // Lets a long description scroll inside its own text view instead of being cut off.
        albumDes.movementMethod = ScrollingMovementMethod.getInstance()
        mRecyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView?.adapter = mAdapter
        // Tapping the episode already checked does nothing; for example, with item 0 checked,
        // tapping item 2 unchecks and redraws item 0, sets mCurrentPosition to 2, asks the host to
        // play item 2, then checks and redraws it.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (mCurrentPosition != position) {
                val oldData = adapter.getItem(mCurrentPosition) as VodEntity
                oldData.check = false
                mAdapter.notifyItemChanged(mCurrentPosition)
                mCurrentPosition = position
                val item = adapter.getItem(position) as VodEntity

                (activity as VodDetailActivity).setPlayByUrl(item)
                item.check = true
                mAdapter.notifyItemChanged(position)
            }

        }
    }

    // With an empty album id no request is made, so the row stays hidden. Episodes already loaded
    // are kept when the view is re-created (back from the chat tab), so the one playing stays.
    override fun lazyLoad() {
        if (mAlbumId.isNotEmpty() && itemListData.isEmpty()) {
            mPresenter?.getMoreVod(mAlbumId)
        }
    }


    // Loading and error callbacks do nothing, so a failed request leaves the row as initView set
    // it.
    override fun dismissLoading() {

    }

    override fun showLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun setMoreVod(list: List<VodEntity>) {
        mAdapter.replaceData(list)
        // A non-empty result checks and plays the first episode right away; an empty one hides the
        // row.
        if (!list.isNullOrEmpty()) {
            requireView().recycle_layout.visibility = View.GONE
            val item = list[0]
            item.check = true
            mAdapter.notifyItemChanged(0)
            (activity as VodDetailActivity).setPlayByUrl(item)
            requireView().recycle_layout.visibility = View.VISIBLE
        } else {
            requireView().recycle_layout.visibility = View.GONE
        }
    }
}
