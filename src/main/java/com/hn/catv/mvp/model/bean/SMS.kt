/*
 * Enumerates SMS kinds, each carrying an integer VALUE; LOGIN is the only one.
 */
package com.hn.catv.mvp.model.bean

enum class SMS(val VALUE: Int) {
    LOGIN(1)
}
