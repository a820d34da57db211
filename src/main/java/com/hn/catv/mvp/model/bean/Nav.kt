/*
 * Value record with two icon strings, an id and a title, made Serializable for Java serialization.
 */
package com.hn.catv.mvp.model.bean

import java.io.Serializable

data class Nav(
    val select_icon: String,
    val default_icon: String,
    val id: Int,
    val title: String
) : Serializable
