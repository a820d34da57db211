/*
 * Base class for the app's pager pages. The view is inflated in onCreateView and initView runs in
 * onViewCreated; lazyLoad runs the first time the page is both prepared and marked visible through
 * setUserVisibleHint. Two flags, isViewPrepare and hasLoadData, carry that state and are reset in
 * onDestroyView, so a page whose view is rebuilt loads again. EventBus registration follows the
 * view's lifetime and is done only for classes that declare @Subscribe methods.
 */
package com.hn.catv.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView
import com.hn.catv.utils.Preference
import com.qykj.videoplayer.player.VideoViewManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A page: inflates getLayoutId(), runs initView, and loads its data (lazyLoad) once, when it is
 * both created and visible. Pages with @Subscribe methods are registered on EventBus while their
 * view lives.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set once onViewCreated has run and cleared in onDestroyView; loading waits for it, so
     * lazyLoad never runs from here without a view.
     */
    private var isViewPrepare = false
    /**
     * Limits lazyLoad to one run per view.
     */
    private var hasLoadData = false

    /**
     * Lazy because requireContext throws before the page is attached, so the first read must come
     * after onAttach.
     */
    val preference: Preference by lazy { Preference.getInstance(requireContext(), "HNTV") }

    /**
     * The getter is renamed on the JVM so it doesn't clash with the explicit getVideoViewManager
     * below, which keeps the usual getter name.
     */
    @get:JvmName("videoViewManagerOf")
    val videoViewManager: VideoViewManager get() = VideoViewManager.instance()

    fun getVideoViewManager(): VideoViewManager = videoViewManager

    /**
     * The status view (loading, empty, error) the page shows its content in, if it has one.
     */
    @set:JvmName("assignLayoutStatusView")
    var mLayoutStatusView: MultipleStatusView? = null

    /**
     * Explicit setter with the usual name; the property's own setter is renamed to
     * assignLayoutStatusView so the two don't clash. Call it in initView so onViewCreated can
     * attach the retry listener.
     */
    fun setMLayoutStatusView(view: MultipleStatusView?) {
        mLayoutStatusView = view
    }

    /**
     * Tapping the error or no-network view loads again.
     */
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { lazyLoad() }

    /**
     * True while the user sees this page: it is its pager's current page, as is each page holding
     * it, and its tab is not hidden.
     */
    val isShownToUser: Boolean
        get() = userVisibleHint && view?.isShown == true && (parentFragment as? BaseFragment)?.isShownToUser != false

    private val subscribes: Boolean by lazy {
        javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming hidden changes nothing, and data already loaded is kept.
        if (isVisibleToUser) lazyLoadDataIfPrepared()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
        if (subscribes && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        isViewPrepare = true
        initView()
        // Set after initView, which is where subclasses assign mLayoutStatusView; a page without a
        // status view gets no retry.
        mLayoutStatusView?.setOnRetryClickListener(mRetryClickListener)
        lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        // All three must hold. Example: a page created off-screen has isViewPrepare true but
        // userVisibleHint false, so it loads only when setUserVisibleHint(true) later reaches this
        // check.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            // The flag is set before the call, so further visibility changes don't start a second
            // load.
            hasLoadData = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both flags are reset, so a page whose view is rebuilt loads its data again when shown.
        isViewPrepare = false
        hasLoadData = false
        if (subscribes) EventBus.getDefault().unregister(this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    /**
     * The default retry listener calls this too, so it must cope with being called again after a
     * failed load.
     */
    abstract fun lazyLoad()
}
