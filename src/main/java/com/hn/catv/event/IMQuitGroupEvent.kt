/*
 * Exposes only isQuit, because msg is a plain parameter and not a stored property.
 */
package com.hn.catv.event

class IMQuitGroupEvent(val isQuit: Boolean, msg: String?)
