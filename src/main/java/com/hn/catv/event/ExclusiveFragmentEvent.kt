/*
 * Carries a single read-only success flag and has no other state.
 */
package com.hn.catv.event

class ExclusiveFragmentEvent(val success: Boolean)
