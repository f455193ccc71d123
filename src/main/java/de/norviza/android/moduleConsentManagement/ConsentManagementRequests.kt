/*
 * Wraps the consent calls of the async API client and builds a built-in consent structure for use
 * when no server data is available. getConsentData and setConsentSelection each create a new
 * LtApiAsync and return at once; results reach the caller only through the supplied callback, and
 * nothing is stored in this object. createFallbackData works fully offline. It returns three
 * consent groups, each holding exactly one consent item, in a fixed order.
 */
package de.norviza.android.moduleConsentManagement

import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.api.LtApiAsync
import de.cyrilin.localtops.client.model.AttributesRequestBodyNew
import de.cyrilin.localtops.client.model.ClientRequestBody
import de.cyrilin.localtops.client.model.ConsentData
import de.cyrilin.localtops.client.model.ConsentGroup
import de.cyrilin.localtops.client.model.ConsentItem
import de.cyrilin.localtops.client.model.GetConsentData
import de.cyrilin.localtops.tools.LocalTopsConfig

object ConsentManagementRequests {
    /**
     * The request is sent asynchronously, so the caller must handle success and failure inside
     * callback rather than using any return value.
     */
    fun getConsentData(version: String, callback: ApiCallback<GetConsentData>) {
        // The app id is read from the current configuration on every call instead of being cached,
        // so a configuration change applies to the next request.
        val consentAppId: String =
            LocalTopsConfig.getCurrentConfig().getLocaltopsAppId().getValue()
        // A fresh client is created per call, so no connection or request state is shared between
        // consecutive requests.
        val api = LtApiAsync()
        (api.clientsConsentGetAsync(
            consentAppId, version,
            ClientRequestBody.SystemEnum.NUMBER_2.value, callback
        ))
    }

    /**
     * Exactly these three flags are sent. Any other consent attribute is left out of the request
     * body.
     */
    fun setConsentSelection(
        consentLocaltopsTracking: Boolean,
        consentAgof: Boolean,
        consentAdjust: Boolean,
        callback: ApiCallback<Void?>
    ) {
        val modifiable: AttributesRequestBodyNew.Modifiable = AttributesRequestBodyNew.Modifiable()
        // The fluent setters are chained starting from modifiable, and modifiable itself is the
        // body posted below.
        modifiable.consentLocalTopsTracking(consentLocaltopsTracking)
            .consentAgof(consentAgof)
            .consentAdjust(consentAdjust)
        val api = LtApiAsync()
        (api.clientsAttributesPostAsync(modifiable, callback))
    }

    /**
     * Creates the ConsentData used as fallback
     */
    fun createFallbackData(): ConsentData {
        // The group ids and consent ids set here are plain literals. Code that compares against
        // them must change along with them.
        val consentData: ConsentData.Modifiable = ConsentData.Modifiable()
        consentData.setVersion("2022-02-10")
        consentData.setIntroductionText("<h2>Privatsphäre-Einstellungen</h2>Um weiterhin die gewohnte vollständige Funktionalität und Weiterentwicklung der App zu gewährleisten benötigen wir eine kurze Zustimmung für die Verwendung der dafür notwendigen Technologie. Eine erteilte Einwilligung kann jederzeit in den Privatsphäre-Einstellungen mit Wirkung für die Zukunft widerrufen werden.")

        // The list has to be set before the adds further down. Those adds use safe calls, so a
        // null list would silently skip them and leave the fallback without groups.
        consentData.setConsentGroups(ArrayList())

        // personalization consent group
        val consentGroup1: ConsentGroup.Modifiable = ConsentGroup.Modifiable()
        consentGroup1.setConsentGroupId("personalization")
        consentGroup1.setTitle("Personalisierung")
        consentGroup1.setDescription("Um unsere App für Sie interessanter gestalten zu können, möchten wir die Inhalte unserer App auf Ihre Bedürfnisse und Interessen hin abstimmen. Hierzu erfassen und speichern wir Daten zu Ihrer Nutzung der App (wie etwa freigegebener Standort, Suchanfragen, Aktionen). Diese Informationen verwenden wir in der Folge, um die Inhalte unserer App anhand Ihrer bisherigen Nutzung der App ausrichten zu können und unsere App so anzupassen, dass die Inhalte auf Ihre persönlichen Präferenzen und Interessen zugeschnitten sind, für Sie relevanter und auf Ihre Bedürfnisse abgestimmt gestalten zu können. Weitere Informationen zur Personalisierung innerhalb der App finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#localtops\">hier</a>.")
        // The same applies to the item list: without it, the safe-call add below would drop the
        // item without any error.
        consentGroup1.setItems(ArrayList())

        val consentItem1: ConsentItem.Modifiable = ConsentItem.Modifiable()
        consentItem1.setTitle("Branchenbuch Local Tops")
        consentItem1.setDescription("Weitere Informationen finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#localtops\">hier</a>.")
        // The consent id identifies this item, while title and description are display text only.
        consentItem1.setConsentId("localtops_tracking")

        (consentGroup1.getItems())?.add(consentItem1)

        // statistics consent group
        val consentGroup2: ConsentGroup.Modifiable = ConsentGroup.Modifiable()
        consentGroup2.setConsentGroupId("statistics")
        consentGroup2.setTitle("Statistik")
        consentGroup2.setDescription("Im Rahmen unserer App erfassen wir mit Ihrer Zustimmung auf Basis einer intern vergebenen Kennziffer (Pseudonym) einzelne Zugriffe und das Nutzungsverhalten innerhalb unserer App, um so zur bedarfsgerechten Optimierung der App und Messung der Reichweite die erhobenen Informationen zusammenhängend analysieren zu können.  Zur Reichweitenmessung ermöglichen wir es auch Dritten, entsprechende Daten zu erheben, um Statistiken zur Reichweite unserer App zu erstellen. Weitere Informationen hierzu finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#ivwagof\">hier</a>.")
        consentGroup2.setItems(ArrayList())

        val consentItem2: ConsentItem.Modifiable = ConsentItem.Modifiable()
        consentItem2.setTitle("Arbeitsgemeinschaft Onlineforschung")
        consentItem2.setDescription("Weitere Informationen finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#ivwagof\">hier</a>.")
        consentItem2.setConsentId("agof")

        (consentGroup2.getItems())?.add(consentItem2)

        //marketing consent group
        val consentGroup3: ConsentGroup.Modifiable = ConsentGroup.Modifiable()
        consentGroup3.setConsentGroupId("marketing")
        consentGroup3.setTitle("Marketing")
        consentGroup3.setDescription("Mit Ihrer Zustimmung erheben wir zu einer zufallsgenerierten ID Ihre Interaktionen innerhalb unserer App, um die Werbung in unserer App an Ihre Interessen ausrichten zu können. Hierzu übermitteln wir diese Daten an die unter \"weitere Informationen\" ersichtlichen Werbeunternehmen. Weitere Informationen hierzu finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#adjust\">hier</a>.")
        consentGroup3.setItems(ArrayList())

        val consentItem3: ConsentItem.Modifiable = ConsentItem.Modifiable()
        consentItem3.setTitle("Adjust Kampagnenmessung")
        consentItem3.setDescription("Weitere Informationen finden Sie <a href=\"https://mobil.example/datenschutz_android.html?noConsent#adjust\">hier</a>.")
        consentItem3.setConsentId("adjust")

        (consentGroup3.getItems())?.add(consentItem3)

        (consentData.getConsentGroups())?.add(consentGroup1)
        (consentData.getConsentGroups())?.add(consentGroup2)
        (consentData.getConsentGroups())?.add(consentGroup3)

        // The mutable builder is returned typed as ConsentData, so callers receive the same object
        // that was filled in above.
        return consentData
    }
}
