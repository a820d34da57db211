/*
 * Carries one immutable message string and holds no other state or behavior.
 */
package com.hn.catv.event

class ActivationSuccess(val message: String)
