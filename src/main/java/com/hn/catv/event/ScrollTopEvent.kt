/*
 * Carries one read-only index integer, which is its only state.
 */
package com.hn.catv.event

class ScrollTopEvent(val index: Int)
