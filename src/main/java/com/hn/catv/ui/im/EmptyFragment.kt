package com.hn.catv.ui.im

import androidx.fragment.app.Fragment

/**
 * Takes the chat's place when the album has no chat room.
 */
class EmptyFragment : Fragment()
