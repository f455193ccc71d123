/*
 * Callbacks reporting a quotation step's input changes, readiness, finish and cancel.
 */
package de.norviza.android.moduleQuotation

interface IQuotationStepModelListener {
    fun dataInputChanged()
    fun dataInputReady()

    fun shouldFinishQuotation()
    fun shouldCancelQuotation()
}
