/*
 * Holds an immutable date string and a flag named dissmiss, and nothing else.
 */
package com.hn.catv.event

class DialogEvent(val mDate: String, val dissmiss: Boolean)
