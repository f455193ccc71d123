/*
 * Wraps click and data listeners so that repeated calls are ignored while earlier work is still
 * pending. The create* functions pause until the wrapped handler calls the Unpause it was handed,
 * while the activityLeaving* functions pause until the owning activity resumes. For the latter,
 * the activity implements SupportsDoubleClickAvoidance and calls delegateOnResumeToSupport from
 * its resume path, which makes ActivityDoubleClickAvoidanceSupport fire and drop every resume
 * listener registered by blocked wrappers. Each wrapper keeps its own flag and counter, and every
 * wrapper lets a call through once MAX_BLOCKING calls have arrived while it is paused.
 */
package de.norviza.android.preventdoubleclick

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AdapterView
import de.norviza.android.views.hitlist.AbstractHitListAdapter
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener

object DoubleClickAvoidance {
    @JvmStatic
    fun delegateOnResumeToSupport(context: Context?) {
        // A null context, or one that does not implement the interface, is ignored; otherwise
        // every wrapper that blocked since the last resume is released.
        if (context is SupportsDoubleClickAvoidance) context.activityDoubleClickAvoidanceSupport.onResume()
    }

    @JvmStatic
    fun createOnClickListener(manuallyUnpauseListener: ManuallyUnpauseClickListener): View.OnClickListener {
        // Each returned listener owns its paused flag, its counter and a single doneListener that
        // is reused for every accepted click.
        return object : View.OnClickListener {
            private var paused = false
            private var pausedCounter = 0
            /**
             * Because this callback is shared, calling it for an earlier click also releases the
             * pause started by any later one.
             */
            private val doneListener: Unpause = object : Unpause {
                override fun callWhenDone() {
                    paused = false
                    pausedCounter = 0
                    Log.info(TAG, "View.OnClickListener set paused to FALSE    -   ({})", this)
                }
            }

            override fun onClick(view: View) {
                if (paused) {
                    pausedCounter++
                    Log.info(TAG, "View.OnClickListener !!!NOT AGAIN!!!    -   ({})", this)
                    // With MAX_BLOCKING at 4, the first three clicks while paused are dropped with
                    // the counter at 1, 2 and 3; the fourth reaches 4, resets the state and is
                    // handled like a fresh click.
                    if (pausedCounter < MAX_BLOCKING) return
                    Log.info(TAG, "View.OnClickListener set paused to FALSE (MAX_BLOCKING)    -   ({})", this)
                    pausedCounter = 0
                    paused = false
                }
                // The flag is set before the handler runs, so any click arriving before
                // doneListener is called is filtered.
                paused = true
                Log.info(TAG, "View.OnClickListener set paused to TRUE    -   ({})", this)
                // If the handler never calls doneListener, only the MAX_BLOCKING release path
                // unblocks this listener.
                manuallyUnpauseListener.apply(doneListener, view)
            }
        }
    }

    /**
     * @param manuallyUnpauseListener receives the data together with a callback that unpauses the listener
     * @return A SimpleListener which ignores further data until manuallyUnpauseListener calls back (or MAX_BLOCKING calls were ignored)
     */
    @JvmStatic
    fun <X> createSimpleListener(
        manuallyUnpauseListener: ManuallyUnpauseListener<X>
    ): SimpleListener<X> {
        // Same pause, counter and release logic as createOnClickListener, applied to arbitrary
        // values instead of views.
        return object : SimpleListener<X> {
            private var paused = false
            private var pausedCounter = 0
            private val doneListener: Unpause = object : Unpause {
                override fun callWhenDone() {
                    paused = false
                    pausedCounter = 0
                    Log.info(TAG, "SimpleListener set paused to FALSE    -   ({})", this)
                }
            }

            override fun onReturnData(value: X) {
                if (paused) {
                    pausedCounter++
                    Log.info(TAG, "SimpleListener !!!NOT AGAIN!!!    -   ({})", this)
                    if (pausedCounter < MAX_BLOCKING) return
                    Log.info(TAG, "SimpleListener set paused to FALSE (MAX_BLOCKING)    -   ({})", this)
                    pausedCounter = 0
                    paused = false
                }
                paused = true
                Log.info(TAG, "SimpleListener set paused to TRUE    -   ({})", this)
                manuallyUnpauseListener.apply(doneListener, value)
            }
        }
    }

    @JvmStatic
    fun activityLeavingOnClickListener(
        activity: Activity?, onClickListener: View.OnClickListener
    ): View.OnClickListener {
        // Without a SupportsDoubleClickAvoidance activity, including null, the listener is
        // returned unwrapped, so its clicks are not filtered at all.
        if (activity !is SupportsDoubleClickAvoidance) return onClickListener
        val activityConfirmDoubleClickAvoidance: SupportsDoubleClickAvoidance = activity
        return object : View.OnClickListener {
            private var blocked = false
            private var blockCounter = 0
            /**
             * Also clears the counter, so a later block starts counting from zero.
             */
            fun setBlocked(blocked: Boolean) {
                this.blocked = blocked
                blockCounter = 0
            }

            override fun onClick(view: View) {
                if (blocked) {
                    blockCounter++
                    Log.info(TAG, "View.OnClickListener.onClick !!!NOT AGAIN!!!    -    ({} - #{})", activityConfirmDoubleClickAvoidance, blockCounter)
                    if (blockCounter < MAX_BLOCKING) return
                    Log.info(TAG, "View.OnClickListener.onClick set blocked to FALSE (MAX_BLOCKING)    -    ({})", activityConfirmDoubleClickAvoidance)
                    blockCounter = 0
                    blocked = false
                }
                // Blocking is set before the delegate runs, so a click delivered while onClick is
                // still executing is filtered too.
                blocked = true
                Log.info(TAG, "View.OnClickListener.onClick set blocked to TRUE    -    ({})", activityConfirmDoubleClickAvoidance)
                // A new resume listener is registered for each accepted click, including ones let
                // through by the MAX_BLOCKING release, so the support list can hold several
                // entries for the same wrapper until the next onResume.
                activityConfirmDoubleClickAvoidance.activityDoubleClickAvoidanceSupport.register(
                    object : ActivityDoubleClickAvoidanceSupport.ResumeListenerForPausingListeners {
                        override fun nowWeCanAcceptClicksAgain() {
                            setBlocked(false)
                            Log.info(TAG, "View.OnClickListener.onClick set blocked to FALSE    -    ({})", activityConfirmDoubleClickAvoidance)
                        }
                    })
                onClickListener.onClick(view)
            }
        }
    }

    fun activityLeavingOnItemClickListener(
        activity: Activity?, onItemClickListener: AdapterView.OnItemClickListener
    ): AdapterView.OnItemClickListener {
        if (activity !is SupportsDoubleClickAvoidance) return onItemClickListener
        val activityConfirmDoubleClickAvoidance: SupportsDoubleClickAvoidance = activity
        return object : AdapterView.OnItemClickListener {
            private var blocked = false
            private var blockCounter = 0
            fun setBlocked(blocked: Boolean) {
                this.blocked = blocked
                blockCounter = 0
            }

            override fun onItemClick(
                adapterView: AdapterView<*>?, view: View, position: Int, id: Long
            ) {
                if (blocked) {
                    blockCounter++
                    Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick !!!NOT AGAIN!!!    -    ({})", activityConfirmDoubleClickAvoidance)
                    if (blockCounter < MAX_BLOCKING) return
                    Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to FALSE (MAX_BLOCKING)    -    ({})", activityConfirmDoubleClickAvoidance)
                    blockCounter = 0
                    blocked = false
                }
                blocked = true
                Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to TRUE    -    ({})", activityConfirmDoubleClickAvoidance)
                activityConfirmDoubleClickAvoidance.activityDoubleClickAvoidanceSupport.register(
                    object : ActivityDoubleClickAvoidanceSupport.ResumeListenerForPausingListeners {
                        override fun nowWeCanAcceptClicksAgain() {
                            setBlocked(false)
                            Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to FALSE    -    ({})", activityConfirmDoubleClickAvoidance)
                        }
                    })
                onItemClickListener.onItemClick(adapterView, view, position, id)
            }
        }
    }

    /**
     * Same blocking scheme for AbstractHitListAdapter item clicks, passing the Int value through
     * unchanged.
     */
    @JvmStatic
    fun activityLeavingItemClickListener(
        activity: Activity?, onItemClickListener: AbstractHitListAdapter.ItemClickListener
    ): AbstractHitListAdapter.ItemClickListener {
        if (activity !is SupportsDoubleClickAvoidance) return onItemClickListener
        val activityConfirmDoubleClickAvoidance: SupportsDoubleClickAvoidance = activity
        return object : AbstractHitListAdapter.ItemClickListener {
            private var blocked = false
            private var blockCounter = 0
            fun setBlocked(blocked: Boolean) {
                this.blocked = blocked
                blockCounter = 0
            }

            override fun onReturnData(value: Int) {
                if (blocked) {
                    blockCounter++
                    Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick !!!NOT AGAIN!!!    -    ({})", activityConfirmDoubleClickAvoidance)
                    if (blockCounter < MAX_BLOCKING) return
                    Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to FALSE (MAX_BLOCKING)    -    ({})", activityConfirmDoubleClickAvoidance)
                    blockCounter = 0
                    blocked = false
                }
                blocked = true
                Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to TRUE    -    ({})", activityConfirmDoubleClickAvoidance)
                activityConfirmDoubleClickAvoidance.activityDoubleClickAvoidanceSupport.register(
                    object : ActivityDoubleClickAvoidanceSupport.ResumeListenerForPausingListeners {
                        override fun nowWeCanAcceptClicksAgain() {
                            setBlocked(false)
                            Log.info(TAG, "AdapterView.OnItemClickListener.onItemClick set blocked to FALSE    -    ({})", activityConfirmDoubleClickAvoidance)
                        }
                    })
                onItemClickListener.onReturnData(value)
            }
        }
    }

    /**
     * Same blocking scheme for a SimpleListener; unlike the other wrappers it does not log setting
     * or clearing the block, and Java callers need INSTANCE.
     */
    fun <X> activityLeavingOnSimpleClickListener(
        activity: Activity?, simpleListener: SimpleListener<X>
    ): SimpleListener<X> {
        if (activity !is SupportsDoubleClickAvoidance) return simpleListener
        val activityConfirmDoubleClickAvoidance: SupportsDoubleClickAvoidance = activity
        return object : SimpleListener<X> {
            private var blocked = false
            private var blockCounter = 0
            fun setBlocked(blocked: Boolean) {
                this.blocked = blocked
                blockCounter = 0
            }

            override fun onReturnData(value: X) {
                if (blocked) {
                    blockCounter++
                    Log.info(TAG, "SimpleListener.onReturnData({} !!!NOT AGAIN!!!    -    ({})", value, activityConfirmDoubleClickAvoidance)
                    Log.info(TAG, "SimpleListener.onReturnData({}) !!!NOT AGAIN!!!    -    ({})", value, activityConfirmDoubleClickAvoidance)
                    if (blockCounter < MAX_BLOCKING) return
                    Log.info(TAG, "SimpleListener.onReturnData({} set blocked to FALSE (MAX_BLOCKING)    -    ({})", value, activityConfirmDoubleClickAvoidance)
                    blockCounter = 0
                    blocked = false
                }
                blocked = true
                activityConfirmDoubleClickAvoidance?.activityDoubleClickAvoidanceSupport?.register(
                    object : ActivityDoubleClickAvoidanceSupport.ResumeListenerForPausingListeners {
                        override fun nowWeCanAcceptClicksAgain() {
                            setBlocked(false)
                        }
                    }
                )
                simpleListener.onReturnData(value)
            }
        }
    }

    /**
     * The wrappers register with whatever this property returns on each accepted call, and resume
     * is delegated through it, so returning a different instance each time would separate
     * registrations from the resume that releases them.
     */
    interface SupportsDoubleClickAvoidance {
        val activityDoubleClickAvoidanceSupport: ActivityDoubleClickAvoidanceSupport
    }

    /**
     * Per-activity list of pending unblock callbacks, filled by blocked wrappers and emptied on
     * resume.
     */
    class ActivityDoubleClickAvoidanceSupport {
        @JvmField
        var callOnResume: MutableList<ResumeListenerForPausingListeners> =
            ArrayList<ResumeListenerForPausingListeners>()

        /**
         * Walks from the last entry down, calling each listener and then removing it, so removals
         * never shift indices still to be visited; listeners fire in reverse registration order
         * and the list ends empty.
         */
        fun onResume() {
            if (callOnResume.isNotEmpty()) {
                var i = callOnResume.size - 1
                while (i >= 0) {
                    callOnResume.get(i).nowWeCanAcceptClicksAgain()
                    callOnResume.removeAt(i)
                    i--
                }
            }
        }

        /**
         * There is no duplicate check: registering the same listener twice makes it fire twice on
         * the next resume.
         */
        fun register(toRegister: ResumeListenerForPausingListeners) {
            callOnResume.add(toRegister)
        }

        interface ResumeListenerForPausingListeners {
            fun nowWeCanAcceptClicksAgain()
        }
    }

    /**
     * Handler side of the create* wrappers; the wrappers always pass a non-null doneCallback even
     * though the type allows null.
     */
    interface ManuallyUnpauseListener<X> {
        /**
         * @param doneCallback to be called when the work is done, so that the listener accepts calls again
         * @param data the value passed to the listener
         */
        fun apply(
            doneCallback: Unpause?, data: X
        )
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda taking the Unpause and the
     * clicked view.
     */
    fun interface ManuallyUnpauseClickListener : ManuallyUnpauseListener<View>

    interface Unpause {
        fun callWhenDone()
    }

    /**
     * Number of calls while paused needed to force a release: the fourth blocked call goes
     * through.
     */
    private const val MAX_BLOCKING = 4
    private const val TAG: String = "DoubleClickAvoidance"
}
