/*
 * Bundles a position, an id, and start and end times kept as strings, all read-only.
 */
package com.hn.catv.event

class VodBack(val position: Int, val id: String, val startTime: String, val endTime: String)
