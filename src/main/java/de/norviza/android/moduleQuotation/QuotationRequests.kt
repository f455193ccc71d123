/*
 * Forwards the steps of a request-for-quotation flow to one shared ProxyQuotationApi client.
 * Results are delivered only through the supplied callbacks. The request id and the previous step
 * are passed in by the caller on each call, so the caller carries the flow's state between calls.
 * parseExceptionJson turns an error body into a map and never throws.
 */
package de.norviza.android.moduleQuotation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import de.cyrilin.localtops.client.ApiCallback
import de.cyrilin.localtops.client.api.ProxyQuotationApi
import de.cyrilin.localtops.client.model.Customer
import de.cyrilin.localtops.client.model.ProxyQuotationCustomerRequest
import de.cyrilin.localtops.client.model.ProxyQuotationGetStep
import de.cyrilin.localtops.client.model.ProxyQuotationGetTemplates
import de.cyrilin.localtops.client.model.ProxyQuotationStepRequest
import de.cyrilin.localtops.client.model.QuotationStep

/**
 * This class is an interface to the API provided for proxy quotation.
 */
object QuotationRequests {

    /**
     * Every method uses this single client. Assigning a new instance redirects all later calls,
     * for example in tests.
     */
    var api: ProxyQuotationApi = ProxyQuotationApi()

    fun startQuotationSearchItem(
        anbieterId: String?,
        randomOffer: Boolean,
        callback: ApiCallback<ProxyQuotationGetStep>
    ) {
        api.proxyRequestforquotationRecordsRecordGetAsync(
            anbieterId,
            randomOffer,
            callback
        )
    }

    fun getQuotationTemplatesList(
        callback: ApiCallback<ProxyQuotationGetTemplates>
    ) {
        api.proxyRequestforquotationTemplatesGetAsync(
            callback
        )
    }

    fun startQuotationSearchGeneralStep2(
        selectedTemplateID: String,
        callback: ApiCallback<ProxyQuotationGetStep>
    ) {
        api.proxyRequestforquotationTemplatesIdGetAsync(
            selectedTemplateID,
            callback
        )
    }

    fun startNextQuotationStep(
        requestForQuotationID: String,
        lastResult: QuotationStep,
        answer: ArrayList<String>,
        callback: ApiCallback<ProxyQuotationGetStep>
    ) {
        val body: ProxyQuotationStepRequest.Modifiable = ProxyQuotationStepRequest.Modifiable()
        // If the last step has no question, a null question id is sent together with the answers.
        body.setQuestionID(lastResult.question?.questionID)
        body.setAnswer(answer)
        // The step path comes from lastResult.nextStep, so the previous server response decides
        // which step is posted next.
        api.proxyRequestforquotationQuotationStepsStepPostAsync(
            requestForQuotationID,
            lastResult.nextStep,
            body,
            callback
        )
    }

    fun setCustomerData(
        requestForQuotationID: String, genderString: String, lname: String,
        fname: String,
        mail: String,
        city: String,
        zipCode: String,
        phone: String,
        callback: ApiCallback<Void>
    ) {
        val body: ProxyQuotationCustomerRequest.Modifiable =
            ProxyQuotationCustomerRequest.Modifiable()
        body.setCustomer(
            Customer.Modifiable()
                .gender(Customer.GenderEnum.fromValue(genderString))
                .firstName(fname)
                .name(lname)
                .email(mail)
                .city(city)
                .zip(zipCode)
                .phone(phone)
        )
        // The customer fields are sent as one nested object under the same request id as the
        // earlier steps.
        api.proxyRequestforquotationQuotationCustomerPostAsync(
            requestForQuotationID,
            body,
            callback
        )
    }

    fun completeQuotation(
        requestForQuotationID: String, callback: ApiCallback<Void>
    ) {
        api.proxyRequestforquotationQuotationCompletedPostAsync(requestForQuotationID, callback)
    }


    /**
     * Returns the parsed top-level JSON object, or an empty map on empty input or malformed input.
     * For example, {"code":4,"msg":"x"} yields code→4.0 and msg→"x", because Gson reads untyped
     * numbers as Double.
     */
    fun parseExceptionJson(exceptionJson: String): Map<String, Any> {
        val gson = Gson()
        val json: MutableMap<String, Any> = LinkedHashMap()
        try {
            // The anonymous TypeToken subclass keeps the generic map type at runtime, which Gson
            // needs to build the map.
            val parsed = gson.fromJson<HashMap<String, Any>>(
                exceptionJson,
                object : TypeToken<HashMap<String, Any>>() {}.type
            )
            // Gson returns null for empty input; the empty map is returned in that case.
            return parsed ?: json
        } catch (e: Exception) {
            // Parse errors are only printed. The caller cannot tell bad input from an empty body,
            // since both yield an empty map.
            e.printStackTrace()
        }
        return json
    }

}
