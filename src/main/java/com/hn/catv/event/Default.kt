/*
 * Declares an empty class with no fields, so it can serve only as a marker type.
 */
package com.hn.catv.event

class Default
