/*
 * Holds an isLogin flag that is mutable, so receivers can change it later.
 */
package com.hn.catv.event

class Token(var isLogin: Boolean)
