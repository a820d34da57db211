/*
 * Pairs each jump kind with an integer action type code.
 */
package com.hn.catv.mvp.model.bean

/**
 * 跳转类型
 */
enum class ActionLink(val actionType: Int) {
    /**
     * Codes are distinct, 0 through 2, in declaration order.
     */
    NO(0), APP(1), WEB(2)
}
