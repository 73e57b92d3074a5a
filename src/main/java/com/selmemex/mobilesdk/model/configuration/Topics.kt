/*
 * Holds the configuration's topic lists keyed by language code, as Gson reads them from a JSON
 * object whose property names are the codes in the SerializedName annotations. Each code maps to
 * its own nullable list of LangTopic, so a caller picks a language by reading the matching
 * property, since there is no lookup by string here. Apart from what a Kotlin data class
 * generates, the class has no behavior.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because a code missing from the JSON leaves its list null rather than
 * empty, and Gson fills these fields by reflection, so Kotlin's constructor checks do not run. The
 * Expose marks only matter when Gson is built with excludeFieldsWithoutExposeAnnotation, so a new
 * language needs a property with both annotations, or that Gson instance will skip it.
 */
data class Topics (

    @Expose
    @SerializedName("en")
    val en: List<LangTopic>?,

    @Expose
    @SerializedName("at")
    val at: List<LangTopic>?,

    @Expose
    @SerializedName("be")
    val be: List<LangTopic>?,

    @Expose
    @SerializedName("bg")
    val bg: List<LangTopic>?,

    @Expose
    @SerializedName("ca")
    val ca: List<LangTopic>?,

    @Expose
    @SerializedName("hr")
    val hr: List<LangTopic>?,

    @Expose
    @SerializedName("cy")
    val cy: List<LangTopic>?,

    @Expose
    @SerializedName("cs")
    val cs: List<LangTopic>?,

    @Expose
    @SerializedName("da")
    val da: List<LangTopic>?,

    @Expose
    @SerializedName("de")
    val de: List<LangTopic>?,

    @Expose
    @SerializedName("sv")
    val sv: List<LangTopic>?,

    @Expose
    @SerializedName("fi")
    val fi: List<LangTopic>?,

    @Expose
    @SerializedName("fr")
    val fr: List<LangTopic>?,

    @Expose
    @SerializedName("el")
    val el: List<LangTopic>?,

    @Expose
    @SerializedName("et")
    val et: List<LangTopic>?,

    @Expose
    @SerializedName("hu")
    val hu: List<LangTopic>?,

    @Expose
    @SerializedName("ie")
    val ie: List<LangTopic>?,

    @Expose
    @SerializedName("it")
    val it: List<LangTopic>?,

    @Expose
    @SerializedName("lv")
    val lv: List<LangTopic>?,

    @Expose
    @SerializedName("lt")
    val lt: List<LangTopic>?,

    @Expose
    @SerializedName("ja")
    val ja: List<LangTopic>?,

    @Expose
    @SerializedName("mt")
    val mt: List<LangTopic>?,

    @Expose
    @SerializedName("nl")
    val nl: List<LangTopic>?,

    @Expose
    @SerializedName("no")
    val no: List<LangTopic>?,

    @Expose
    @SerializedName("pl")
    val pl: List<LangTopic>?,

    @Expose
    @SerializedName("pt")
    val pt: List<LangTopic>?,

    @Expose
    @SerializedName("ro")
    val ro: List<LangTopic>?,

    @Expose
    @SerializedName("ru")
    val ru: List<LangTopic>?,

    @Expose
    @SerializedName("sk")
    val sk: List<LangTopic>?,

    @Expose
    @SerializedName("sl")
    val sl: List<LangTopic>?,

    @Expose
    @SerializedName("si")
    val si: List<LangTopic>?,

    @Expose
    @SerializedName("es")
    val es: List<LangTopic>?,

    @Expose
    @SerializedName("se")
    val se: List<LangTopic>?,

    @Expose
    @SerializedName("tr")
    val tr: List<LangTopic>?,

    @Expose
    @SerializedName("zh")
    val zh: List<LangTopic>?
)
