package de.norviza.android.activities

import kotlin.jvm.internal.Lambda

/**
 * No-op callback used while the fragments are set up.
 */
class `HomeActivity$initFragments$1` : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        invoke_2()
    }

    /**
     * Intentionally empty; invoking the callback has no effect.
     */
    fun invoke_2() {
    }

    /**
     * Single shared instance; the callback holds no state, so one object serves every caller.
     */
    companion object {
        @JvmField
        val INSTANCE = `HomeActivity$initFragments$1`()
    }
}
