/*
 * Two helpers: a color lookup that goes through ContextCompat, and an infix bitwise or, e.g. 0x1
 * with 0x4 gives 0x5.
 */
package com.tallenex.educationalfilm.utility.extension

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

fun color(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

infix fun Int.with(other: Int): Int = this or other
