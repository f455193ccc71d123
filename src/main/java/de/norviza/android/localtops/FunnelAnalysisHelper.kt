/*
 * Reports the steps of one funnel of the given type to LocalTopsClient, each tagged with a funnel
 * id. The id is requested at construction and arrives through a callback. Steps sent before the
 * callback runs carry the empty id. nextStep acts as a one-shot guard: it lets the STARS step or
 * the photo-added step be sent once, until GATHER or setFotoAddingArt rearms it.
 */
package de.norviza.android.localtops

import de.cyrilin.localtops.client.model.FunnelStep
import de.cyrilin.localtops.client.model.GetFunnelID
import de.cyrilin.localtops.client.model.FunnelType
import de.cyrilin.localtops.tools.LtCall

class FunnelAnalysisHelper(private val type: FunnelType) {

    private val FIRST_STEP = 0
    private val SECOND_STEP = 1
    private var nextStep = FIRST_STEP
    private var photoAddingStep: FunnelStep? = null
    private var funnelId: String = ""

    init {
        // If the model or its data is null, the exception is caught and the id stays empty.
        LocalTopsClient.startFunnel(type, LtCall.inAnyCaseNullable<GetFunnelID> {
            try {
                funnelId = it.model!!.data!!.id
            } catch (e: Exception) {
                funnelId = ""
                e.printStackTrace()
            }
        })
    }

    fun setStep(step: FunnelStep?) {
        // STARS is sent only while the guard is at FIRST_STEP, so repeated star calls report once.
        if (step == FunnelStep.STARS) {
            setRatingStarStep()
        } else if (step == FunnelStep.GATHER) {
            // STARS is sent first if it has not been yet, then GATHER. The guard is then reset so
            // a later STARS is reported again.
            setRatingStarStep()
            LocalTopsClient.setFunnelStep(FunnelStep.GATHER, type, funnelId)
            nextStep = FIRST_STEP
        } else {
            LocalTopsClient.setFunnelStep(step, type, funnelId)
        }
    }

    fun setRatingStarStep() {
        if (nextStep == FIRST_STEP) {
            LocalTopsClient.setFunnelStep(FunnelStep.STARS, type, funnelId)
            nextStep = SECOND_STEP
        }
    }

    /**
     * Remembers which step a later photo-added event should report, and rearms the guard.
     */
    fun setFotoAddingArt(step: FunnelStep?) {
        photoAddingStep = step
        nextStep = FIRST_STEP
    }

    /**
     * Does nothing if no photo step was stored or the guard is already spent.
     */
    fun setFotoAddedStep() {
        if (nextStep == FIRST_STEP) {
            val step = photoAddingStep
            if (step != null) {
                LocalTopsClient.setFunnelStep(step, type, funnelId)
                nextStep = SECOND_STEP
            }
        }
    }
}
