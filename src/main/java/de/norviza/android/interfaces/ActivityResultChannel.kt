/*
 * Passes data between an activity and the activity it starts for a result by sending a
 * serializable channel object inside the launch intent. The caller's CallerSupport puts the
 * channel and a response key into the intent and keeps the channel pending. The callee's
 * CalleeSupport runs finishing on its copy and returns the filled bundle under that key. The
 * caller's onActivityResult then matches the key and runs receiving with its own model.
 */
package de.norviza.android.interfaces

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import java.io.Serializable
import java.util.LinkedList

interface ActivityResultChannel<PM, CM> : Serializable {

    fun finishing(model: CM, outgoing: Bundle)

    fun receiving(model: PM, incoming: Bundle)

    abstract class CalleeSupport<C : Activity?, CM>(val activity: C) {

        abstract fun exposeModel(activity: C): CM?

        @Suppress("UNCHECKED_CAST")
        fun finish(intent: Intent?) {
            if (intent == null) return
            // The callee gets a deserialized copy of the channel, so finishing runs on that copy;
            // if the extra is missing, no result is set at all.
            val resultChannel =
                intent.getSerializableExtra(CallerSupport.REQ_HANDLER_KEY) as ActivityResultChannel<*, CM>?
                    ?: return
            val responseKey = intent.getStringExtra(CallerSupport.REQ_IDENTIFIER_KEY)
            val outgoing = Bundle()
            val model = exposeModel(activity)
            // With a null model finishing is skipped, but an empty bundle is still returned under
            // the key, so the caller still removes its channel and calls receiving.
            if (model != null) {
                resultChannel.finishing(model, outgoing)
            }
            val backIntent = Intent()
            backIntent.putExtra(responseKey, outgoing)
            activity!!.setResult(Activity.RESULT_OK, backIntent)
        }

    }

    abstract class CallerSupport<P : Activity, PM>(val activity: P) {
        companion object {
            val REQ_HANDLER_KEY = ActivityResultChannel::class.java.canonicalName + ".handler"
            val REQ_IDENTIFIER_KEY = ActivityResultChannel::class.java.canonicalName + ".id"
            /**
             * All channels share this one request code, so the response key is what tells them
             * apart.
             */
            private const val REQ_CODE = 23
        }

        abstract fun exposeModel(activity: P): PM?

        private var pendingChannels: LinkedList<ActivityResultChannel<PM, *>>? = null

        fun <A : Activity, CM> startActivityForResult(
            callee: Class<A>,
            bundle: Bundle?,
            resultChannel: ActivityResultChannel<PM, CM>
        ) {
            if (pendingChannels == null) {
                pendingChannels = LinkedList()
            }
            val intent = Intent(activity, callee)
            if (bundle != null) {
                // replaceExtras runs before the two keys are added, because it would otherwise
                // drop them.
                intent.replaceExtras(bundle)
            }
            intent.putExtra(REQ_HANDLER_KEY, resultChannel)
            intent.putExtra(REQ_IDENTIFIER_KEY, getResponseKey(resultChannel))
            pendingChannels!!.add(resultChannel)
            activity.startActivityForResult(intent, REQ_CODE)
        }

        /**
         * Built from the caller's own instance; the callee never recomputes it and only echoes the
         * string it received, so the differing identity of its deserialized copy does not matter.
         */
        fun getResponseKey(channel: ActivityResultChannel<PM, *>): String =
            (REQ_HANDLER_KEY + "." + channel.javaClass.canonicalName + "#" + System.identityHashCode(channel))

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            if (requestCode == REQ_CODE) {
                if (pendingChannels != null && data != null && data.extras != null) {
                    var responded = false
                    val iterator = pendingChannels!!.iterator()
                    // Each pending channel whose key appears in the result is removed and
                    // notified; the method returns true if at least one matched.
                    while (iterator.hasNext()) {
                        val resultChannel = iterator.next()
                        val resultBundle = data.getBundleExtra(getResponseKey(resultChannel))
                        if (resultBundle != null) {
                            iterator.remove()
                            val model = exposeModel(activity)
                            if (model != null) {
                                resultChannel.receiving(model, resultBundle)
                            }
                            responded = true
                        }
                    }
                    return responded
                }
            }
            return false
        }
    }

}
