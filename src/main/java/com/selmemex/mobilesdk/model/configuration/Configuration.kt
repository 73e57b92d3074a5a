/*
 * Holds a JSON-backed settings object and builds it either from a byte array or from a file read
 * off the local file system. Both parsing constructors run one pipeline: the bytes are decoded
 * with the charset from CharsetUtil, checked to be a JSON object, deserialized by Gson into a
 * separate instance, gap-filled from the built-in default JSON wherever a top-level field is null,
 * validated, and only then copied field by field into this instance. An unreadable file, null
 * bytes, malformed JSON and failed validation all surface as IllegalArgumentException from the
 * constructor, so such input never yields a usable object. The no-arg constructor skips that
 * pipeline and leaves every field null. The companion's isValid and setDefaultValues are public
 * and work on any instance.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.model.configuration.v2.ConsentDataConfiguration
import com.selmemex.mobilesdk.model.configuration.v2.Delay
import com.selmemex.mobilesdk.util.CharsetUtil
import com.selmemex.mobilesdk.util.logE
import com.selmemex.mobilesdk.util.logI
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field is a nullable var mapped to its JSON key by SerializedName; a plain Gson() ignores
 * Expose, so the mapping rests on SerializedName alone.
 */
@Suppress("unused")
class Configuration {

    @SerializedName("cmpId")
    @Expose
    var cmpId: Int? = null

    @SerializedName("appId")
    @Expose
    var appId: String? = null

    @SerializedName("cmpVersion")
    @Expose
    var cmpVersion: Int? = null

    /**
     * Filled from the JSON key configVersion, not from the property name, so renaming the
     * SerializedName value stops existing files from setting this field.
     */
    @SerializedName("configVersion")
    @Expose
    var configurationVersion: Int? = null

    @SerializedName("logging")
    @Expose
    var logging: Boolean? = null

    /**
     * A way to force suppress all user interface (notice and setting wall) from being shown
     */
    @SerializedName("suppressUI")
    @Expose
    var suppressUserInterface: Boolean? = null

    /**
     * Unlike the other Boolean flags, which default to false, this one defaults to true when the
     * input leaves it out.
     */
    @SerializedName("displayNotice")
    @Expose
    var displayNotice: Boolean? = null

    /**
     * Default language of the UI.
     */
    @SerializedName("defaultLocale")
    @Expose
    var defaultLocale: String? = null

    @SerializedName("publisherCountry")
    @Expose
    var publisherCountry: String? = null

    @SerializedName("purposeOneTreatment")
    @Expose
    var purposeOneTreatment: Boolean? = null

    /**
     * The delay after which the notice may be re-displayed.
     */
    @SerializedName("redisplayAfter")
    @Expose
    var redisplayAfter: Delay? = null

    @SerializedName("consentDataConfig")
    @Expose
    var consentDataConfig: ConsentDataConfiguration? = null

    @SerializedName("geoTargeting")
    @Expose
    var geoTargeting: GeoTargeting? = null

    /**
     * Gson builds a Set from a JSON array, so duplicates collapse: ["en","en","de"] becomes a set
     * of two locales.
     */
    @SerializedName("supportedLocales")
    @Expose
    var supportedLocales: Set<String>? = null

    @SerializedName("topics")
    @Expose
    var topics: Topics? = null

    @SerializedName("localization")
    @Expose
    var localization: Localization? = null

    @SerializedName("uiConfig")
    @Expose
    var uiConfig: UiConfigTypes? = null

    /**
     * The default JSON has no libraryVersion key and setDefaultValues does not touch this field,
     * so it stays null unless the input supplies it.
     */
    @SerializedName("libraryVersion")
    @Expose
    var libraryVersion: Int? = null

    @SerializedName("disclosure")
    @Expose
    var disclosure: Disclosure? = null

    @SerializedName("useNonStandardStacks")
    @Expose
    var useNonStandardStacks: Boolean? = null

    @SerializedName("noticeConfig")
    @Expose
    var noticeConfig: NoticeConfig? = null

    /**
     * Public no arg constructor.
     */
    constructor()

    /**
     * Constructor reading the configuration from a file.
     *
     * @param url path of the configuration file
     */
    constructor(url: String) {
        // The argument is opened as a file-system path; a failed read yields null, which parseFile
        // then rejects with IllegalArgumentException instead of leaving an all-null instance.
        createConfiguration(getFromUrl(url))
    }

    /**
     * Constructor getting [Configuration] from byte array.
     *
     * @param configuration byte array of configuration in JSON format
     */
    constructor(configuration: ByteArray?) {
        // A null array is not treated as empty input; parseFile throws for it.
        createConfiguration(configuration)
    }

    /**
     * Runs parse, default-fill, validate and copy in that order; each step works on the separately
     * parsed object, and this instance is only written in the last step.
     */
    private fun createConfiguration(configuration: ByteArray?) {
        // Gson always creates a new instance and cannot fill this one, so the result is parsed
        // into a separate object and copied over later.
        val configData = parseFile(configuration)

        // Defaults come before validation, so a missing consentDataConfig is replaced by the
        // default one and that default is what isValid then checks. Example: input {"logging":
        // true} keeps logging true and gets cmpId 3 and displayNotice true from the defaults.
        setDefaultValues(configData)

        // Throwing here aborts construction before setConfiguration runs, so none of the rejected
        // values reach this instance.
        if (!isValid(configData)) {
            logE(this, "Invalid configuration data provided. Default configuration will be used.")
            throw IllegalArgumentException("Invalid configuration data error. Please provide valid configuration data.")
        }

        setConfiguration(configData)
    }

    /**
     * Treats its argument as a local file path, sizes the buffer from available() and returns null
     * instead of throwing, logging a message that depends on the exception type.
     */
    private fun getFromUrl(configurationUrlOrName: String): ByteArray? {
        return try {
            // A missing path makes FileInputStream throw FileNotFoundException, an IOException,
            // which lands in the first catch below.
            val fis = FileInputStream(File(configurationUrlOrName))
            (ByteArray(fis.available())).also {
                // A single read call fills the buffer with up to the number of bytes that
                // available() reported.
                fis.read(it)
                fis.close()
            }.also { logI(this, "Prepared fallback configuration.") }
        } catch (e: IOException) {
            logE(this, "Loading fallback configuration file from assets failed.")
            null
        } catch (e: JSONException) {
            logE(this, "Fallback configuration file is not a valid JSON.")
            null
        } catch (e: Exception) {
            // Any other exception, such as a SecurityException from opening the file, is logged
            // and mapped to null as well.
            logE(this, "Loading configuration failed.")
            null
        }
    }

    /**
     * The function parse [ByteArray] representing [Configuration] in JSON format.
     *
     * @param data [ByteArray] containing [Configuration] in JSON format
     * @return [Configuration] parsed from JSON file
     */
    private fun parseFile(data: ByteArray?): Configuration {
        val configData: String
        val configObject: Configuration

        // Null data comes from a failed file read or from a caller passing null; both end in the
        // same IllegalArgumentException.
        if (data != null) {
            // Decoding uses the charset from CharsetUtil, so files written in another encoding
            // will have their non-ASCII text garbled rather than rejected.
            configData = String(data, CharsetUtil.getCharset())

            try {
                // The JSONObject is built only to check syntax and that the top level is an
                // object, and is then discarded: "{}" passes, while "[1]" or "abc" is turned into
                // IllegalArgumentException.
                JSONObject(configData)
            } catch (e: JSONException) {
                logE(this, "Reading configuration json error. Please provide valid fallback configuration url.")
                throw IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")
            } catch (e: Exception) {
                logE(this, "Reading configuration unknown error occurred.")
                throw IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")
            }
            // Keys that match no SerializedName are ignored, and absent keys or explicit nulls
            // leave the field null for setDefaultValues to fill. A value of the wrong type makes
            // Gson throw its own JsonSyntaxException, which is not wrapped here.
            configObject = Gson().fromJson(configData, Configuration::class.java)
        } else {
            logE(this, "Reading data error. Please provide valid fallback configuration url.")
            throw IllegalArgumentException("Reading data error. Please provide valid fallback configuration url.")
        }

        return configObject
    }

    /**
     * The function copies all values from the parsed configuration.
     *
     * @param configurationData [Configuration] parsed from JSON file
     */
    private fun setConfiguration(configurationData: Configuration) {

        // Each assignment copies a reference, so nested objects are shared with the parsed
        // instance, which is dropped after construction. A new field must be added here and in
        // setDefaultValues, equals, hashCode, toString and, if it needs a default, in the default
        // JSON.
        cmpId = configurationData.cmpId

        appId = configurationData.appId

        cmpVersion = configurationData.cmpVersion

        configurationVersion = configurationData.configurationVersion

        logging = configurationData.logging

        suppressUserInterface = configurationData.suppressUserInterface

        displayNotice = configurationData.displayNotice

        defaultLocale = configurationData.defaultLocale

        publisherCountry = configurationData.publisherCountry

        purposeOneTreatment = configurationData.purposeOneTreatment

        useNonStandardStacks = configurationData.useNonStandardStacks

        redisplayAfter = configurationData.redisplayAfter

        consentDataConfig = configurationData.consentDataConfig

        geoTargeting = configurationData.geoTargeting

        supportedLocales = configurationData.supportedLocales

        topics = configurationData.topics

        localization = configurationData.localization

        uiConfig = configurationData.uiConfig

        useNonStandardStacks = configurationData.useNonStandardStacks

        libraryVersion = configurationData.libraryVersion

        disclosure = configurationData.disclosure

        noticeConfig = configurationData.noticeConfig
    }

    /**
     * Compares all 21 fields; EqualsBuilder treats two nulls as equal, nested values are compared
     * with their own equals, and supportedLocales compares as a set regardless of order.
     */
    override fun equals(other: Any?): Boolean {
        // Identity short-cut that skips the field-by-field comparison.
        if (other === this) {
            return true
        }
        // Kotlin classes are final unless declared open, so this check admits only Configuration
        // instances.
        if (other !is Configuration) {
            return false
        }

        return EqualsBuilder()
                .append(appId, other.appId)
                .append(cmpVersion, other.cmpVersion)
                .append(configurationVersion, other.configurationVersion)
                .append(logging, other.logging)
                .append(suppressUserInterface, other.suppressUserInterface)
                .append(displayNotice, other.displayNotice)
                .append(defaultLocale, other.defaultLocale)
                .append(publisherCountry, other.publisherCountry)
                .append(purposeOneTreatment, other.purposeOneTreatment)
                .append(useNonStandardStacks, other.useNonStandardStacks)
                .append(redisplayAfter, other.redisplayAfter)
                .append(consentDataConfig, other.consentDataConfig)
                .append(geoTargeting, other.geoTargeting)
                .append(supportedLocales, other.supportedLocales)
                .append(topics, other.topics)
                .append(localization, other.localization)
                .append(uiConfig, other.uiConfig)
                .append(libraryVersion, other.libraryVersion)
                .append(disclosure, other.disclosure)
                .append(cmpId, other.cmpId)
                .append(noticeConfig, other.noticeConfig)
                .isEquals
    }

    /**
     * Hashes the same 21 fields that equals compares, which keeps equal objects at equal hashes.
     * Because every field is a mutable var, any assignment changes the hash, so an instance used
     * as a key in a hashed collection must not be mutated.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
                .append(cmpId)
                .append(appId)
                .append(cmpVersion)
                .append(configurationVersion)
                .append(logging)
                .append(suppressUserInterface)
                .append(displayNotice)
                .append(defaultLocale)
                .append(publisherCountry)
                .append(purposeOneTreatment)
                .append(useNonStandardStacks)
                .append(redisplayAfter)
                .append(consentDataConfig)
                .append(geoTargeting)
                .append(supportedLocales)
                .append(topics)
                .append(localization)
                .append(uiConfig)
                .append(libraryVersion)
                .append(disclosure)
                .append(noticeConfig)
                .toHashCode()
    }

    /**
     * ToStringBuilder's default style prints the class name and identity hash followed by
     * name=value pairs, and nested values appear through their own toString.
     */
    override fun toString(): String {
        return ToStringBuilder(this)
                .append("cmpID", cmpId)
                .append("appId", appId)
                .append("cmpVersion", cmpVersion)
                .append("configurationVersion", configurationVersion)
                .append("logging", logging)
                .append("suppressUserInterface", suppressUserInterface)
                .append("displayNotice", displayNotice)
                .append("defaultLocale", defaultLocale)
                .append("publisherCountry", publisherCountry)
                .append("purposeOneTreatment", purposeOneTreatment)
                .append("useNonStandardStacks", useNonStandardStacks)
                .append("redisplayAfter", redisplayAfter)
                .append("consentDataConfig", consentDataConfig)
                .append("geoTargeting", geoTargeting)
                .append("supportedLocales", supportedLocales)
                .append("topics", topics)
                .append("localization", localization)
                .append("uiConfig", uiConfig)
                .append("librayVersion", libraryVersion)
                .append("disclosure", disclosure)
                .append("noticeConfig", noticeConfig)
                .toString()
    }

    /**
     * Validation and default-filling live here so they can run on the separately parsed object
     * before this instance is populated.
     */
    companion object {

        /**
         * A null configuration is invalid. Otherwise the only check is delegated to
         * consentDataConfig, and every other field is accepted with any value, null included.
         */
        fun isValid(configuration: Configuration?): Boolean {
            if (configuration == null) {
                return false
            }

            // A null consentDataConfig passes here. After setDefaultValues it is filled from the
            // defaults, so in createConfiguration the default's own isValid is consulted instead.
            if (configuration.consentDataConfig != null && !configuration.consentDataConfig!!.isValid()) {
                return false
            }

            return true
        }

        /**
         * The fill is shallow: only top-level fields that are null receive default values. A
         * supplied nested object such as consentDataConfig is kept whole, and none of the
         * default's nested keys is merged into it.
         */
        fun setDefaultValues(configuration: Configuration) {
            // The defaults are parsed anew on every call, so each configuration receives its own
            // default objects, and mutating one does not affect another.
            val defaults: Configuration = Gson().fromJson(defaultConfigurationJson, Configuration::class.java)

            // if null set default values
            configuration.cmpId = configuration.cmpId ?: defaults.cmpId
            configuration.appId = configuration.appId ?: defaults.appId
            configuration.cmpVersion = configuration.cmpVersion ?: defaults.cmpVersion
            configuration.configurationVersion = configuration.configurationVersion
                    ?: defaults.configurationVersion
            configuration.logging = configuration.logging ?: defaults.logging
            configuration.suppressUserInterface = configuration.suppressUserInterface
                    ?: defaults.suppressUserInterface
            // Example: an input without displayNotice ends with true here, while one that has
            // "displayNotice": false keeps false, since only null is replaced.
            configuration.displayNotice = configuration.displayNotice ?: defaults.displayNotice
            configuration.defaultLocale = configuration.defaultLocale ?: defaults.defaultLocale
            configuration.publisherCountry = configuration.publisherCountry
                    ?: defaults.publisherCountry
            configuration.purposeOneTreatment = configuration.purposeOneTreatment
                    ?: defaults.purposeOneTreatment
            configuration.useNonStandardStacks = configuration.useNonStandardStacks
                    ?: defaults.useNonStandardStacks
            configuration.redisplayAfter = configuration.redisplayAfter
                    ?: defaults.redisplayAfter
            // If the input omits consentDataConfig, it becomes the default's, and that object must
            // then pass isValid for construction to succeed.
            configuration.consentDataConfig = configuration.consentDataConfig
                    ?: defaults.consentDataConfig
            configuration.geoTargeting = configuration.geoTargeting
                    ?: defaults.geoTargeting
            configuration.supportedLocales = configuration.supportedLocales
                    ?: defaults.supportedLocales
            configuration.topics = configuration.topics
                    ?: defaults.topics
            configuration.localization = configuration.localization
                    ?: defaults.localization
            configuration.uiConfig = configuration.uiConfig
                    ?: defaults.uiConfig
            configuration.disclosure = configuration.disclosure
                    ?: defaults.disclosure
            configuration.noticeConfig = configuration.noticeConfig
                    ?: defaults.noticeConfig
        }

        /**
         * This text must stay valid JSON whose keys match the SerializedName values, or
         * setDefaultValues fails for every input. Its consentDataConfig must satisfy isValid,
         * since any input lacking that section is validated against it. The empty topics and
         * localization objects yield non-null instances with nothing set, not null.
         */
        const val defaultConfigurationJson: String = "{\n" +
                "  \"cmpId\": 3,\n" +
                "  \"appId\": \"\",\n" +
                "  \"cmpVersion\": 0,\n" +
                "  \"configVersion\": 0,\n" +
                "  \"logging\": false,\n" +
                "  \"suppressUI\": false,\n" +
                "  \"publisherCountry\": \"\",\n" +
                "  \"purposeOneTreatment\": false,\n" +
                "  \"useNonStandardStacks\": false,\n" +
                "  \"displayNotice\": true,\n" +
                "  \"redisplayAfter\": {\n" +
                "    \"accept\": 31536000,\n" +
                "    \"reject\": 31536000,\n" +
                "    \"vendorChange\": 2592000,\n" +
                "    \"configChange\": 2592000\n" +
                "  },\n" +
                "  \"consentDataConfig\": {\n" +
                "    \"vendors\": [],\n" +
                "    \"lockedPurposesPerVendor\": [],\n" +
                "    \"handleLegIntOnAcceptAndDenyAll\": false,\n" +
                "    \"purposeOneTreatment\": false,\n" +
                "    \"publisherCC\": \"\",\n" +
                "    \"publisher\": {\n" +
                "      \"enabled\": false,\n" +
                "      \"purposes\": [],\n" +
                "      \"legIntPurposes\": [],\n" +
                "      \"lockedPurposes\": [],\n" +
                "      \"specialPurposes\": [],\n" +
                "      \"features\": [],\n" +
                "      \"name\": \"Publisher / Brand\",\n" +
                "      \"policyUrl\": \"https://publisher.com/policy\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"geoTargeting\": {\n" +
                "    \"allCountries\": false,\n" +
                "    \"countries\": [\n" +
                "      \"AT\",\n" +
                "      \"BE\",\n" +
                "      \"BG\",\n" +
                "      \"HR\",\n" +
                "      \"CY\",\n" +
                "      \"CZ\",\n" +
                "      \"DK\",\n" +
                "      \"EE\",\n" +
                "      \"FI\",\n" +
                "      \"FR\",\n" +
                "      \"DE\",\n" +
                "      \"GR\",\n" +
                "      \"HU\",\n" +
                "      \"IE\",\n" +
                "      \"IT\",\n" +
                "      \"LT\",\n" +
                "      \"LV\",\n" +
                "      \"LU\",\n" +
                "      \"MT\",\n" +
                "      \"NL\",\n" +
                "      \"PL\",\n" +
                "      \"PT\",\n" +
                "      \"RO\",\n" +
                "      \"SK\",\n" +
                "      \"SI\",\n" +
                "      \"ES\",\n" +
                "      \"SE\",\n" +
                "      \"GB\"\n" +
                "    ],\n" +
                "    \"includeSelection\": true\n" +
                "  },\n" +
                "  \"supportedLocales\": [\n" +
                "    \"en\"\n" +
                "  ],\n" +
                "  \"defaultLocale\": \"en\",\n" +
                "  \"topics\": {},\n" +
                "  \"localization\": {},\n" +
                "  \"uiConfig\": {\n" +
                "    \"globalUiConfig\": {\n" +
                "      \"acceptBtnVisibility\": true,\n" +
                "      \"acceptAllDialogEnabled\": true,\n" +
                "      \"saveAndExitDialogEnabled\": true,\n" +
                "      \"saveAndExitEnabled\": true,\n" +
                "      \"denyBtnVisibility\": true,\n" +
                "      \"denyAllDialogEnabled\": true,\n" +
                "      \"denyAllAction\": 0,\n" +
                "      \"denyRestrictions\": 0,\n" +
                "      \"headerShowCloseBtn\": false,\n" +
                "      \"headerShowLogo\": true,\n" +
                "      \"closeDialogEnabled\": true,\n" +
                "      \"titleAlignment\": \"center\",\n" +
                "      \"rejectAllFirstLayerVisibility\": true,\n" +
                "      \"rejectAllSecondLayerVisibility\": true,\n" +
                "      \"backToNoticeVisibility\": false,\n" +
                "      \"androidCustomFont\": {\n" +
                "        \"useCustomFont\": false,\n" +
                "        \"regularFontName\": \"\",\n" +
                "        \"semiBoldFontName\": \"\",\n" +
                "        \"boldFontName\": \"\"\n" +
                "      },\n" +
                "      \"iOSCustomFont\": {\n" +
                "        \"useCustomFont\": false,\n" +
                "        \"regularFontName\": \"\",\n" +
                "        \"semiBoldFontName\": \"\",\n" +
                "        \"boldFontName\": \"\"\n" +
                "      }\n" +
                "    },\n" +
                "    \"darkMode\": {\n" +
                "      \"backgroundColor\": \"#000000\",\n" +
                "      \"headerColor\": \"#4a4949\",\n" +
                "      \"tabTitleFontColor\": \"#73c06b\",\n" +
                "      \"paragraphFontColor\": \"#ffffff\",\n" +
                "      \"accentFontColor\": \"#ff8b00\",\n" +
                "      \"navigationLinkFontColor\": \"#ff8b00\",\n" +
                "      \"acceptBtn\": {\n" +
                "        \"bgColor\": \"#f68d2e\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#ffffff\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"saveAndExitBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#f68d2e\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"denyBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#C1C1C1\",\n" +
                "        \"textColor\": \"#C1C1C1\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"manageSettingsBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#f68d2e\",\n" +
                "        \"textColor\": \"#f68d2e\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"headerLogoUrl\": \"https://assets.sdk.example/fingerprint-logo-white.png\"\n" +
                "    },\n" +
                "    \"normalMode\": {\n" +
                "      \"backgroundColor\": \"#ffffff\",\n" +
                "      \"headerColor\": \"#4a4949\",\n" +
                "      \"tabTitleFontColor\": \"#73c06b\",\n" +
                "      \"paragraphFontColor\": \"#48484A\",\n" +
                "      \"accentFontColor\": \"#48484A\",\n" +
                "      \"navigationLinkFontColor\": \"#48484A\",\n" +
                "      \"acceptBtn\": {\n" +
                "        \"bgColor\": \"#48484A\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#ffffff\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"saveAndExitBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"denyBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"manageSettingsBtn\": {\n" +
                "        \"bgColor\": \"#00FFFFFF\",\n" +
                "        \"strokeColor\": \"#48484A\",\n" +
                "        \"textColor\": \"#48484A\",\n" +
                "        \"borderShape\": \"rounded\",\n" +
                "        \"showShadow\": false\n" +
                "      },\n" +
                "      \"headerLogoUrl\": \"https://assets.sdk.example/fingerprint-logo-white.png\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"noticeConfig\": {\n" +
                "    \"resurfacingElaboration\": \"noToggle\"\n" +
                "  },\n" +
                "  \"disclosure\": {\n" +
                "    \"hide\": false,\n" +
                "    \"hideCustomPurposes\": false,\n" +
                "    \"stacks\": [\n" +
                "      1,\n" +
                "      42\n" +
                "    ]\n" +
                "  }\n" +
                "}"
    }
}
