package com.hn.catv.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the screens that pages share from (the web pages and their QR scan).
 */
open class ShareActivity : AppCompatActivity()
