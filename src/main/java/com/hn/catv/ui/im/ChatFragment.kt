package com.hn.catv.ui.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.hn.catv.Constants
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * A group's chat room: TUIKit's chat view for the ChatInfo in the "chatInfo" argument.
 */
class ChatFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val chatLayout = ChatLayout(requireContext())
        chatLayout.setChatInfo(requireArguments().getSerializable(Constants.CHAT_INFO) as ChatInfo)
        return chatLayout
    }
}
