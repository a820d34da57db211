/*
 * Carries one immutable title string, as a plain data holder with no behavior.
 */
package com.hn.catv.event

class CreateTitleEvent(val title: String)
