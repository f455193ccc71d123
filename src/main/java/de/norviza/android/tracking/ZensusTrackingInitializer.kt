/*
 * Runs Zensus tracking setup through androidx.startup: create hands the context to
 * ZensusTracking.init with false, and the empty dependency list means no other initializer has to
 * run first.
 */
package de.norviza.android.tracking

import android.content.Context

import androidx.startup.Initializer

import de.norviza.android.libraries.tracking.ZensusTracking

/**
 * Startup initializer for Zensus tracking.
 */
class ZensusTrackingInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initTracking(context)
    }

    private fun initTracking(context: Context) {
        ZensusTracking.init(context, false)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No dependencies on other libraries.
        return ArrayList()
    }
}
