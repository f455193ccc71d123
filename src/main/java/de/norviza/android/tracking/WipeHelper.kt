/*
 * Turns failure results from the search service, the LocalTops API, the MeinOeTB login and
 * registration flow and the GoUP service into EarlyDetection entries. Each handler takes the raw
 * error and a caller text. It returns early, or does nothing, for success values. Otherwise it
 * picks a severity and a format string, and every entry uses context ALLGEMEIN and category
 * CONNECTION. The handlers read no shared state, so they can be called in any order.
 */
package de.norviza.android.tracking

import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.searchtools.RemoteStatus
import de.cyrilin.app.androidlog.Log
import de.cyrilin.app.androidlog.LogSupport
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.search_service.IRequest
import de.melrorex.tracking.mobile.android.EventHandle

object WipeHelper {

    /** Mapping for optional wipe page attributes */
    @JvmField
    val mapWipePageAttributes: MutableMap<EventHandle, MutableMap<String, Int>> = mutableMapOf()

    /**
     * Success and empty results are not reported. A lost connection goes through
     * EarlyDetection.wipeOnly, and every other status goes through EarlyDetection.log as an
     * unknown error. The message fills the single {} placeholder in either format, and the data
     * source is derived from the request with the directory web service as interface.
     */
    fun handleServiceErrorTracking(
        status: RemoteStatus?,
        req: IRequest<*>?,
        message: String?,
        t: Exception?):Unit {

        // A null status matches no listed constant and so lands in the else branch.
        when (status) {
            // fall across
            RemoteStatus.SEARCH_RESULT_OK,
            RemoteStatus.SEARCH_RESULT_NONE_FOUND,
            -> Unit
            RemoteStatus.SEARCH_RESULT_NO_CONNECTION -> EarlyDetection.wipeOnly(
                t,
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.Companion.from(req,
                    Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE),
                "FEHLER: SearchService: {}: Verbindungsfehler ",
                message
            )

            else -> EarlyDetection.log(
                t,
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.Companion.from(req,
                    Conspicuity.InterfaceEnum.DIRECTORY_WEB_SERVICE),
                "FEHLER: SearchService: {}: Unbekannte Fehler",
                message
            )
        }
    }


    /**
     *
     * @param e        the Localtops - ProblemDetails Exception
     * @param httpStatus the Problem Detail - error message Number
     */
    @JvmStatic
    fun handleLocalTopsErrorTracking(
        e: ApiException?,
        httpStatus: Int,
        commandOverride: String,
        format: String?,
        vararg paramsArgs: Any?)
    {
        // Without an exception nothing is logged, so httpStatus and the format arguments are
        // dropped too.
        if (e == null) {
            return
        }
        // A blank commandOverride is shown as an empty string; format and paramsArgs reach only
        // this debug line and are not passed to EarlyDetection.
        Log.debug("LocalTops", "WipeHelper.handleLocalTopsErrorTracking. Command: {}" +
                "| {}| \n{}", if (StringFormatTool.hasText(commandOverride)) commandOverride else "", LogSupport.formatMessage(format, *paramsArgs), e)
        // httpStatus is passed through as the problem-detail message number; the data source carries
        // an empty name and an empty message text.
        EarlyDetection.log(e, httpStatus,
            Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
            Conspicuity.CategoryEnum.CONNECTION, EDDatasource.of("",
                Conspicuity.InterfaceEnum.LOCAL_TOPS), "")
    }


    /**
     * Maps each MOeTBError to one of three message shapes: connection errors with only the
     * description, configuration errors (client, auth, scope, grant and token problems) tagged as
     * such, and the rest as name:description. wipeText fills the first placeholder in every
     * branch, and each entry uses a data source built from a null exception. Values not named in
     * any branch, apart from NO_ERROR, produce no entry.
     */
    fun handleRegisterLoginErrorTracking(
        error: MOeTBError?,
        wipeText: String?)
    {

        // Both null and NO_ERROR count as success here.
        if (error == null || error === MOeTBError.NO_ERROR) {
            return
        }

        // Errors are matched by identity, one branch per group, and the first match wins.
        if (error === MOeTBError.HTTP_CONNECTION_ERROR) {
            EarlyDetection.log(
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  Verbindungsfehler: {}",
                wipeText,
                error.errorDescription
            )
        } else if (error === MOeTBError.INVALID_CLIENT_ERROR || error === MOeTBError.INVALID_AUTH_ERROR || error === MOeTBError.INVALID_SCOPE_ERROR || error === MOeTBError.UNAUTHORIZED_CLIENT_ERROR || error === MOeTBError.UNSUPPORTED_GRANT_ERROR || error === MOeTBError.INVALID_ACCESS_TOKEN_ERROR) {
            // Configuration errors stay at ERROR level, and the entry carries the error's name so
            // group members can be told apart.
            EarlyDetection.log(
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  Konfigurationsfehler: {}:{}",
                wipeText,
                error.name,
                error.errorDescription
            )
        } else if (error === MOeTBError.EMPTY_CREDENTIALS_ERROR || error === MOeTBError.MISSING_EMAIL_ERROR) {
            // Do not log None technical user input errors as ERROR.
            EarlyDetection.log(
                Conspicuity.LevelEnum.INFORMATION, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  {}:{}",
                wipeText,
                error.name,
                error.errorDescription
            )
        } else if (error === MOeTBError.EMAIL_ALREADY_EXISTS_ERROR) {
            // Do not log None technical user input errors as ERROR.
            EarlyDetection.log(
                Conspicuity.LevelEnum.INFORMATION, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  {}:{}",
                wipeText,
                error.name,
                error.errorDescription
            )
        } else if (error === MOeTBError.EMAIL_NOT_YET_VALIDATED_ERROR) {
            // Do not log None technical user input errors as ERROR.
            EarlyDetection.log(
                Conspicuity.LevelEnum.INFORMATION, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  {}:{}",
                wipeText,
                error.name,
                error.errorDescription
            )
        } else if (error === MOeTBError.INVALID_CREDENTIALS_ERROR || error === MOeTBError.INVALID_EMAIL_ADDRESS_ERROR || error === MOeTBError.INVALID_REQUEST_ERROR || error === MOeTBError.INVALID_COMMAND_ERROR || error === MOeTBError.NUMERICAL_ERROR || error === MOeTBError.UNKNOWN_ERROR) {
            // This group, UNKNOWN_ERROR included, uses the same format as the INFORMATION branches
            // above, so only the level tells them apart.
            EarlyDetection.log(
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.fromGolocalException(null),
                "FEHLER: MeinOeTB.{}:  {}:{}",
                wipeText,
                error.name,
                error.errorDescription
            )
        }
    }


    /**
     * Unlike the login handler, every non-success GoUPError produces an entry. Connection errors
     * and unlisted values are logged at ERROR, and the listed ownership, existence and user-state
     * conditions at INFORMATION. Each entry appends the error's body and uses an unnamed data
     * source with GOUP as interface.
     */
    fun handleGoUPErrorTracking(
        error: GoUPError?,
        wipeText: String?
    ) {
        if (error == null || error === GoUPError.NO_ERROR) return

        if (error === GoUPError.HTTP_CONNECTION_ERROR) {
            EarlyDetection.log(
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.of("", Conspicuity.InterfaceEnum.GOUP),
                "FEHLER: GoUP.{}:  Verbindungsfehler: {}. Body: {}",
                wipeText, error.errorDescription, error.body
            )
        } else if (error === GoUPError.IMAGE_EXISTS
            || error === GoUPError.MISSING_OBJECT
            || error === GoUPError.OBJECT_EXISTS
            || error === GoUPError.USER_NOT_OWNER
            || error === GoUPError.USER_RIGHTS
            || error === GoUPError.USER_NOT_VALIDATED
            || error === GoUPError.USER_VALIDATED
            || error === GoUPError.USER_INACTIVE) {
            EarlyDetection.log(
                Conspicuity.LevelEnum.INFORMATION, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.of("", Conspicuity.InterfaceEnum.GOUP),
                "FEHLER: GoUP.{}:  Information: {}. Body: {}",
                wipeText, error.errorDescription, error.body
            )
        } else {
            // Any value not named above falls through to here at ERROR level.
            EarlyDetection.log(
                Conspicuity.LevelEnum.ERROR, Conspicuity.ContextEnum.ALLGEMEIN,
                Conspicuity.CategoryEnum.CONNECTION,
                EDDatasource.of("", Conspicuity.InterfaceEnum.GOUP),
                "FEHLER: GoUP.{}:  {}. Body: {}",
                wipeText, error.errorDescription, error.body
            )
        }
    }
}
