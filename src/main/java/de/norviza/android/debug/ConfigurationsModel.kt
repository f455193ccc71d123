/*
 * Defines a configuration model with no test options: the option enum is empty, no activation key
 * is accepted, and every State property keeps its production value. State is what the rest of the
 * app reads. Each server address goes through serverUrl, which replaces the production URL with
 * base plus name when the norviza.servers system property is set. The builder customizations set
 * the server URL and app identity on the user-platform client builders, and WipeConfig passes the
 * tracker mode on.
 */
package de.norviza.android.debug

import android.content.Context
import de.norviza.android.cleverdialer.OetbCdSdkTestBroadcastReceiver
import de.norviza.android.data.AlternativeSuggestions
import de.norviza.android.libraries.userplatform.AppIdentification
import de.norviza.android.libraries.userplatform.ConfigurationBuilder
import de.norviza.android.libraries.userplatform.Credentials
import de.melrorex.tracking.mobile.android.Tracker
import de.cyrilin.localtops.client.model.ClientRequestBody
import de.cyrilin.localtops.client.model.QuickSearch
import de.cyrilin.localtops.tools.LocalTopsConfig

/**
 * The app's configuration: the state that [ConfigurationsIntegration] builds from the chosen test options,
 * with the servers, ids and keys every part reads.
 */
class ConfigurationsModel :
    ConfigurationsBase.ConfigurationsModelBase<ConfigurationsModel.Options, ConfigurationsModel.State, Context>() {

    /**
     * State only records hasFlags; none of its values depend on it.
     */
    override fun createDefaultState(hasFlags: Boolean): State = State(hasFlags)

    /** Test options are unlocked by an activation key; this build knows none, so none is accepted. */
    override fun checkForActivationKey(activationKey: String?): Boolean = false

    /**
     * enumClass and values both expose the empty Options, so code walking the options finds none.
     */
    override val enumClass: Class<Options> = Options::class.java

    override fun values(): Array<Options> = Options.values()

    /** The test options; this build defines none. */
    enum class Options : ConfigurationsBase.ConfigurationsModelBase.OptionsEnum<Options, State, Context> {
        // The lone semicolon ends an empty constant list. definition is still required by the
        // interface, but with no constant it can never be invoked.
        ;

        override fun definition(): ConfigurationsBase.ConfigurationsModelBase.ChoiceDefinition<Options, State, Context> =
            throw IllegalStateException("no options")
    }

    /**
     * @param hasFlags true when test options are active
     */
    open class State(val hasFlags: Boolean) : LocalTopsConfig.LocaltopsServerConfiguration {
        // Each part adds the settings it reads below, in its own section.

        // search service: base URL of the directory search server (SearchService.configure)
        val searchServiceUrl: String get() = serverUrl("search", "http://directory-api.example/svc/")
        // user platform (read by golocal/UserplatformHelper): each server's URL and the app's ids there
        open val goUPConfig: ConfigurationsBase.BuilderCustomization<ConfigurationBuilder, Context>? = builder {
            // The builder's own default serverUrl is the production fallback; with the setting set
            // to x/, the URL becomes x/goup.
            it.setServerUrl(serverUrl("goup", it.serverUrl))
                .setAppIdentification(AppIdentification("norviza", "norviza"))
                .setAuthorizationSecret("YOUR_GOUP_AUTH_SECRET")
        }
        open val moetbConfig: ConfigurationsBase.BuilderCustomization<ConfigurationBuilder, Context>? = builder {
            // moetb additionally gets OAuth client credentials; goup gets an app identification
            // and an authorization secret instead.
            it.setServerUrl(serverUrl("moetb", it.serverUrl))
                .setOAuthCredentials(Credentials("norviza", "YOUR_MOETB_CLIENT_SECRET"))
        }
        open val golocalConfig: ConfigurationsBase.BuilderCustomization<ConfigurationBuilder, Context>? = builder {
            // This name ends in a slash, so with the setting set to x the URL is x/golocal/,
            // unlike the other servers.
            it.setServerUrl(serverUrl("golocal/", it.serverUrl))
        }
        /** True when reviews, photos and spam reports are only answered locally, not sent. */
        open val isReviewPlatformUploadDeactivated: Boolean = false

        /**
         * Wraps a builder change as a BuilderCustomization; the context argument is ignored.
         */
        private fun builder(change: (ConfigurationBuilder) -> ConfigurationBuilder) =
            object : ConfigurationsBase.BuilderCustomization<ConfigurationBuilder, Context> {
                override fun configure(value: ConfigurationBuilder, context: Context?): ConfigurationBuilder = change(value)
            }
        // start (NorviZaActivity): wait for a debugger when a saved state is restored; no option sets it
        open val isWaitForDebugger: Boolean = false
        // caller-ID (CdSupport, settings): offer it also on tablets without a SIM slot; no option sets it
        open val isCleverDialerOnPhonelessTablet: Boolean = false
        // glide (tools.GlideSupport): what the test options change in image loading; no option changes it
        /** The changes to Glide's HTTP client. */
        fun glideCustomizations(): List<androidx.core.util.Consumer<okhttp3.OkHttpClient.Builder>> = emptyList()

        /** Applies the changes to Glide's shared request options. */
        fun applyGlideCustomizations(options: com.bumptech.glide.request.BaseRequestOptions<*>) {}
        // tracking: the WIPE tracker's setup, applied by Wipe.init
        open val wipeConfig: WipeConfig = WipeConfig(Tracker.Config.Mode.PRODUCTION)
        // map (OetbMapStorage): the POI icons count as missing; no option sets it
        open val isMissingPoi: Boolean = false
        // LocalTops
        override fun getLocaltopsBaseUrl(): String = serverUrl("localtops", "https://api-oetb.example/mobileapi")
        override fun getLocaltopsBearer(): String = "LOCALTOPS_BEARER"
        override fun getLocaltopsAppId(): ClientRequestBody.AppEnum = LocalTopsConfig.APPID_OETB
        override fun getSystemID(): ClientRequestBody.SystemEnum = ClientRequestBody.SystemEnum.NUMBER_2
        /** the push token as LocalTops registers it */
        fun applyLocalTopsTokenPrefix(token: String): String = token
        // LocalTops features: retargeting rows regardless of their delays, and generic
        // content tiles put before the server's; no option sets them
        open val isRetargetingTestModeActive: Boolean = false
        open val logecoDummies: List<QuickSearch>? = null
        // search (integration): the daytime suggestion regardless of the clock; no option sets it
        open val alternativeSuggestionsOverride: AlternativeSuggestions.Type? = null
        // caller ID (integration): test numbers for the caller-ID test receiver; no option sets them
        open val cleverDialerDummies: OetbCdSdkTestBroadcastReceiver.DummiesLoader? = null
    }

    /** The mode the WIPE tracker runs in (its hosts: [serverUrl] "tracking"). */
    class WipeConfig(private val mode: Tracker.Config.Mode) {
        /**
         * Only the mode is applied; the context is unused.
         */
        fun configure(config: Tracker.Config, context: Context) {
            config.mode(mode)
        }
    }

    companion object {
        /**
         * Setting (system property) with the base URL of the servers to use instead of the production ones,
         * e.g. the stand-ins of stubs/ on this machine: each server is reached under base + "/" + its name.
         */
        const val SERVERS_SETTING = "norviza.servers"

        /** The URL of the named server: under the [SERVERS_SETTING] base when it is set, else [production]. */
        @JvmStatic
        fun serverUrl(name: String, production: String): String {
            // Read on every call, so the getters above, such as searchServiceUrl, follow a later
            // change of the property, while values already built keep the old URL.
            val base = System.getProperty(SERVERS_SETTING)
            // Null and empty both select production. Trailing slashes are trimmed so one slash
            // separates base and name: base x// with name search gives x/search.
            return if (base.isNullOrEmpty()) production else base.trimEnd('/') + "/" + name
        }
    }
}
