/*
 * Keeps isQuit readable, while the msg argument is accepted and then dropped.
 */
package com.hn.catv.event

class IMQuitEvent(val isQuit: Boolean, msg: String?)
