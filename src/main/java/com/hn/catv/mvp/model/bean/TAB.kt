/*
 * Two enum constants, each carrying a fixed Int in VALUE.
 */
package com.hn.catv.mvp.model.bean

enum class TAB(val VALUE: Int) {
    TV(3),
    LIVE(4)
}
