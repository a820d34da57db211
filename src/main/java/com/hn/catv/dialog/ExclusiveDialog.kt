package com.hn.catv.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hn.catv.R
import com.hn.catv.event.ExclusiveEvent
import com.hn.catv.mvp.model.bean.ProgramEntity
import com.hn.catv.ui.adapter.ExclusiveAdapter
import org.greenrobot.eventbus.EventBus

class ExclusiveDialog:BaseFragmentDialog() {

    var exclusiveAdapter:ExclusiveAdapter?=null
    /**
     * Built on first access, inside setView.
     */
    private val exclusiveLayout: LinearLayoutManager by lazy {
        LinearLayoutManager(mContext)
    }

    companion object {
        fun  newInstance(): ExclusiveDialog {
            return ExclusiveDialog()
        }
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view = inflater.inflate(R.layout.dialog_exclusive, container, false)
        view.findViewById<TextView>(R.id.tv_contetn).apply {
            tvName?.let {
                text=it
            }
        }
        view.findViewById<TextView>(R.id.tv_header_des).apply {
            tvDes?.let {
                text=it
            }
        }
        // exclusiveAdapter must be assigned before show(); otherwise the list has no adapter and no
        // click handler.
        view.findViewById<RecyclerView>(R.id.rv_share_banner)?.apply {
            adapter = exclusiveAdapter
            layoutManager=exclusiveLayout

        }
        // Clicking an item's child posts it as deselected and drops it from the list
        exclusiveAdapter?.setOnItemChildClickListener{
            adapter,v,position->
           var programEntity= adapter.getItem(position) as ProgramEntity
            EventBus.getDefault().post(ExclusiveEvent(-1, programEntity))
            // Removed only after the item is read and posted, because the position no longer
            // points to it afterwards.
            adapter.remove(position)
        }

        return view
    }

    var tvName:String?=null
    var tvDes:String?=null
}

/**
 * dsl runs before show(), so tvName, tvDes and exclusiveAdapter are set when setView reads them.
 */
fun exclusiveDialog(fragmentManager: FragmentManager, dsl:ExclusiveDialog.()->Unit){
    ExclusiveDialog.newInstance()
        .apply(dsl)
        .show(fragmentManager,"exclusive")
}
