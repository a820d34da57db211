/*
 * Wraps a Cling Device with a mutable isSelected flag; being a plain class, two instances compare
 * equal only by reference.
 */
package com.hn.catv.mvp.model.bean

import org.fourthline.cling.model.meta.Device

class DLNADevice(val device: Device<*, *, *>, var isSelected: Boolean)
