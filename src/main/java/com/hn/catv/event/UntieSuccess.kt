/*
 * Carries one read-only message string, in the same shape as ActivationSuccess.
 */
package com.hn.catv.event

class UntieSuccess(val message: String)
