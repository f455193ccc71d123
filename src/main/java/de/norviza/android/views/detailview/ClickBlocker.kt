/*
 * Rate-limits clicks with the shared canClick flag: isCanClick claims the flag, and clickCoundown
 * starts a one-second CountDownTimer whose onFinish sets it back to true.
 */
package de.norviza.android.views.detailview

import android.os.CountDownTimer

class ClickBlocker {
    var canClick = true

    // Lets one click through, then blocks further clicks for one second
    fun isCanClick(): Boolean {
        if (canClick) {
            canClick = false
            clickCoundown()
            return true
        }
        return false
    }

    fun clickCoundown() {
        canClick = false
        // Interval and total time are both 1000 ms, so only onFinish does any work.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                canClick = true
            }
        }.start()
    }
}
