/*
 * Downloads an ad description as XML, parses it into a DOM document and copies selected elements
 * into an AdItem. The result holds either the joined CustomHtml script or, when there is none,
 * image, text and tracking fields. startAdSearchInBackground runs that blocking download on a new
 * thread and hands the item to a listener through a handler bound to the main looper.
 * fireAndForgetHttp sends tracking requests on their own threads and does not wait for the
 * outcome.
 */
package de.norviza.android.views.webbanner

import android.os.Handler
import android.os.Looper
import de.norviza.android.application.GlobalConstants
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.localtops.EDDatasource
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.model.Conspicuity
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.SAXException

object AdSearchEngine {

    val TAG = "AdSearchEngine"
    /**
     * Runnables posted here run on the main thread, so startAdSearchInBackground uses it to
     * deliver results to the UI.
     */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * When the search is started through startAdSearchInBackground, this is called on the main
     * thread.
     */
    interface ResultListener {
        fun onSearchFinished(adItem: AdItem)
    }

    /**
     * Parse the Adstream XML.
     * We need to check for every possible tag, if it exists in this xml (adstream).
     */
    fun searchAd(
        adXmlUrl: String?,
        rawUrl: String?,
        edContext: Conspicuity.ContextEnum?,
        edDatasource: EDDatasource?
    ): AdItem {
        // The item is returned even when the download or parse fails, and its fields then keep
        // their AdItem defaults.
        val item = AdItem()
        var doc: Document? = null
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        // The network access here blocks, so this method is meant to run off the main thread, as
        // startAdSearchInBackground does.
        try {
            val url = URL(adXmlUrl)
            Log.verbose(TAG, "Trying to get from URL", url)
            connection = url.openConnection() as HttpURLConnection
            inputStream = BufferedInputStream(connection.inputStream)

            val factory = DocumentBuilderFactory.newInstance()
            // keep external entities of the downloaded XML from being resolved
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignored: ParserConfigurationException) {
                // not every parser supports these features
            }
            val builder = factory.newDocumentBuilder()
            doc = builder.parse(inputStream)
            if (GlobalConstants.LAUNCH_OTHER_SIMULATED_ERRORS) throw IOException()
        } catch (ignored: IOException) {
        } catch (pce: ParserConfigurationException) {
        } catch (saxe: SAXException) {
        } finally {
            // The finally block runs on every path, and the null checks cover failures that happen
            // before the stream or connection exists. A failed close is only printed.
            try {
                inputStream?.close()
            } catch (ioexp: IOException) {
                ioexp.printStackTrace()
            }
            connection?.disconnect()
        }
        // A null doc means one of the caught failures happened before parsing finished, so an
        // empty item is returned.
        if (doc != null) {
            val htmlNodes = doc.getElementsByTagName("CustomHtml")
            // The text of every CustomHtml element is appended in document order to form a single
            // script.
            if (htmlNodes != null && htmlNodes.length > 0) {
                val scriptBuilder = StringBuilder()
                for (i in 0 until htmlNodes.length) {
                    scriptBuilder.append(getStringFromNode(htmlNodes, i))
                }
                item.script = scriptBuilder.toString()
            }
            // A non-empty script takes priority, and the image and text fields are filled only
            // when there is no script.
            if (!StringFormatTool.hasText(item.script)) {
                item.viewTrackingUrl =
                    getAttributeFromNode(doc.getElementsByTagName("MobileCreative"), "viewtracker")
                val clickthrURLNodes = doc.getElementsByTagName("ClickThroughUrl")
                item.clickThroughUrl = getStringFromNode(clickthrURLNodes)
                item.clickTrackingUrl = getAttributeFromNode(clickthrURLNodes, "clicktracker")
                val imageElements = doc.getElementsByTagName("Image")
                var imageWidth = getAttributeFromNode(imageElements, "width")
                var imageHeight = getAttributeFromNode(imageElements, "height")
                // If either size fails to parse, both are reset. For example, width "320" with an
                // empty height gives 300 by 50, not 320 by 50.
                try {
                    item.imageWidth = imageWidth.toInt()
                    item.imageHeight = imageHeight.toInt()
                } catch (nfe: NumberFormatException) {
                    imageWidth = "300"
                    imageHeight = "50"
                    item.imageWidth = imageWidth.toInt()
                    item.imageHeight = imageHeight.toInt()
                }
                // This takes the first Url element anywhere in the document, not only those inside
                // Image.
                item.imageUrl = getStringFromNode(doc.getElementsByTagName("Url"))
                item.text = getStringFromNode(doc.getElementsByTagName("Text"))
            }
        }
        return item
    }

    /**
     * Returns the content of the element at pos by joining its text and CDATA children, each
     * trimmed on its own, and skips nested elements. For example, "a <b/> c" gives "ac". The
     * result is "" when pos is out of range or the element has no children.
     */
    fun getStringFromNode(nodes: NodeList?, pos: Int = 0): String {
        if (nodes != null && nodes.length > pos) {
            val elem = nodes.item(pos) as Element?
            if (elem != null && elem.hasChildNodes()) {
                // Got content...
                val strBuild = StringBuilder()
                val nodeElements: Node? = elem.firstChild
                // XML should just contain only one (text)-node, but iterate anyway:
                var childNode = nodeElements
                while (childNode != null) {
                    if (childNode.nodeType == Node.CDATA_SECTION_NODE || childNode.nodeType == Node.TEXT_NODE) {
                        val toTrim = childNode.nodeValue
                        var i = 0
                        var j = toTrim.length - 1
                        var tested_both = false
                        var test_from_right: Boolean
                        // In the first phase, i moves past leading characters with code 32 or
                        // below. After the first visible character, tested_both switches to the
                        // second phase, which moves j left. For example, "  ab \n" ends with i=2
                        // and j=3, giving "ab". For an all-blank "  ", i=2 and j=1, so the
                        // substring is empty.
                        while (i <= j) {
                            test_from_right = tested_both
                            val is_char = toTrim[if (test_from_right) j else i].toInt() <= 32
                            if (!test_from_right) {
                                if (!is_char) tested_both = true else i++
                            } else {
                                if (!is_char) break
                                j--
                            }
                        }
                        val trimed = toTrim.subSequence(i, j + 1).toString()
                        strBuild.append(trimed)
                    }
                    childNode = childNode.nextSibling
                }
                return strBuild.toString()
            }
        }
        // (Nothing found:)
        return ""
    }

    fun getAttributeFromNode(elements: NodeList?, attrName: String, pos: Int = 0): String {
        if (elements != null && elements.length > pos) {
            // The element is cast as non-null, which relies on pos being below length as checked
            // above.
            val elem = elements.item(pos) as Element
            return elem.getAttribute(attrName)
        }
        // (Nothing found:)
        return ""
    }

    /**
     * sends a tracking request - starts a new thread, does not block the UI thread, does not wait for the result
     * this is a one way request
     */
    fun fireAndForgetHttp(url: String?) {
        // Each call starts a new thread, and there is no pooling or limit.
        val td = object : Thread() {
            override fun run() {
                if (!StringFormatTool.hasText(url)) return
                var connection: HttpURLConnection? = null
                try {
                    val adclickurl = URL(url)
                    connection = adclickurl.openConnection() as HttpURLConnection
                    // Reading responseCode sends the request and waits for the status line. The
                    // response body is never read.
                    connection.responseCode
                    Log.info("web banner clicktracker", "url {}", url)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // "sent" is logged whenever a connection object was created, even when the
                    // request threw.
                    if (connection != null) {
                        connection.disconnect()
                        Log.info(TAG, "Tracking fireAndForget-request sent: {}", url)
                    }
                }
            }
        }
        td.start()
    }

    fun startAdSearchInBackground(
        adXmlUrl: String,
        rawUrl: String,
        edContext: Conspicuity.ContextEnum,
        edDatasource: EDDatasource,
        listener: ResultListener
    ) {
        val adSearchThread = Thread {
            val resultAdItem = searchAd(adXmlUrl, rawUrl, edContext, edDatasource)
            //Feed back to the GUI / main thread:
            handler.post { listener.onSearchFinished(resultAdItem) }
        }
        adSearchThread.start()
    }

}
