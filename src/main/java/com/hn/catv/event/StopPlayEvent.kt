/*
 * Wraps a single read-only isStop flag and has no other fields.
 */
package com.hn.catv.event

class StopPlayEvent(val isStop: Boolean)
