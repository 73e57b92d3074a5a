/*
 * Holds one configuration object whose JSON keys are short codes, and Gson maps each key onto a
 * LangLocalization. Each @SerializedName repeats its property name, so renaming a Kotlin property
 * still leaves the JSON key unchanged. @Expose only changes parsing when the Gson instance is set
 * to exclude fields without it. A key missing from the JSON leaves its property null.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, which matters because Gson can create a Kotlin class without calling
 * this constructor when no no-arg constructor exists, so absent keys end up null whatever type is
 * declared. Only en is a var, so it alone can be reassigned after parsing. As a data class,
 * equals, hashCode and copy take every code into account.
 */
data class Localization(

    @SerializedName("en")
    @Expose
    var en: LangLocalization?,

    @SerializedName("at")
    @Expose
    val at: LangLocalization?,

    @SerializedName("be")
    @Expose
    val be: LangLocalization?,

    @SerializedName("bg")
    @Expose
    val bg: LangLocalization?,

    @SerializedName("ca")
    @Expose
    val ca: LangLocalization?,

    @SerializedName("hr")
    @Expose
    val hr: LangLocalization?,

    @SerializedName("cy")
    @Expose
    val cy: LangLocalization?,

    @SerializedName("cs")
    @Expose
    val cs: LangLocalization?,

    @SerializedName("da")
    @Expose
    val da: LangLocalization?,

    @SerializedName("fi")
    @Expose
    val fi: LangLocalization?,

    @SerializedName("fr")
    @Expose
    val fr: LangLocalization?,

    @SerializedName("de")
    @Expose
    val de: LangLocalization?,

    @SerializedName("sv")
    @Expose
    val sv: LangLocalization?,

    @SerializedName("el")
    @Expose
    val el: LangLocalization?,

    @SerializedName("et")
    @Expose
    val et: LangLocalization?,

    @SerializedName("hu")
    @Expose
    val hu: LangLocalization?,

    @SerializedName("ie")
    @Expose
    val ie: LangLocalization?,

    @SerializedName("it")
    @Expose
    val it: LangLocalization?,

    @SerializedName("ja")
    @Expose
    val ja: LangLocalization?,

    @SerializedName("lv")
    @Expose
    val lv: LangLocalization?,

    @SerializedName("lt")
    @Expose
    val lt: LangLocalization?,

    @SerializedName("mt")
    @Expose
    val mt: LangLocalization?,

    @SerializedName("nl")
    @Expose
    val nl: LangLocalization?,

    @SerializedName("no")
    @Expose
    val no: LangLocalization?,

    @SerializedName("pl")
    @Expose
    val pl: LangLocalization?,

    @SerializedName("pt")
    @Expose
    val pt: LangLocalization?,

    @SerializedName("ro")
    @Expose
    val ro: LangLocalization?,

    @SerializedName("ru")
    @Expose
    val ru: LangLocalization?,

    @SerializedName("sk")
    @Expose
    val sk: LangLocalization?,

    @SerializedName("sl")
    @Expose
    val sl: LangLocalization?,

    @SerializedName("si")
    @Expose
    val si: LangLocalization?,

    @SerializedName("es")
    @Expose
    val es: LangLocalization?,

    @SerializedName("se")
    @Expose
    val se: LangLocalization?,

    @SerializedName("tr")
    @Expose
    val tr: LangLocalization?,

    @SerializedName("zh")
    @Expose
    val zh: LangLocalization?
)
