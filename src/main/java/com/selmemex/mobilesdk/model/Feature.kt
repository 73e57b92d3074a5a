package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.R
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

/**
 * This is the [Feature] data model
 *
 * @param id the feature id
 * @param name the feature name
 * @param description the feature description
 * @param descriptionLegal the feature legal description
 * @param languageMap a Map containing translations for each language
 */
data class Feature(
    @Expose
    @SerializedName("id")
    val id: Int,

    @Expose
    @SerializedName("name")
    val name: String?,

    @Expose
    @SerializedName("description")
    val description: String?,

    @Expose
    @SerializedName("descriptionLegal")
    val descriptionLegal: String?,

    var languageMap: Map<String, Translation>?
) {

    /**
     * Returns a translated copy of this feature
     *
     * @param language The language to be translated to
     *
     * @return A copy of this feature in the specified language
     */
    fun getTranslated(language: String): Feature = if (language != "en") {
        // Non-English copies take all three texts from languageMap; a missing map or language
        // entry gives empty strings, not the English text. languageMap is carried over so the copy
        // can be translated again.
        Feature(
            id = this.id,
            name = languageMap?.get(language)?.name ?: "",
            description = languageMap?.get(language)?.description ?: "",
            descriptionLegal = languageMap?.get(language)?.descriptionLegal ?: "",
            languageMap = this.languageMap
        )
    } else {
        // English returns this same instance rather than a copy.
        this
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is Feature) {
            return false
        }

        // Compares the same five fields that hashCode uses, so equal features always hash alike.
        return EqualsBuilder()
            .append(this.id, other.id)
            .append(this.name, other.name)
            .append(this.description, other.description)
            .append(this.descriptionLegal, other.descriptionLegal)
            .append(this.languageMap, other.languageMap)
            .isEquals
    }

    /**
     * Must stay in step with equals: adding a field to one needs it in the other.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(id)
            .append(name)
            .append(description)
            .append(descriptionLegal)
            .append(languageMap)
            .toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this)
            .append("id", id)
            .append("name", name)
            .append("description", description)
            .append("descriptionLegal", descriptionLegal)
            .append("languageMap", languageMap)
            .toString()
    }

    /**
     * Standard features (ids 1 to 12) get a trailing " *"; custom ones do not.
     */
    fun getFormattedName() = name + if (!isCustom()) " *" else ""
    /**
     * The boundary is exclusive: id 12 is standard, 13 is custom.
     */
    fun isCustom() = id > 12

    /**
     * Handles feature icon IDs
     */
    internal companion object Icons {

        /**
         * Maps feature IDs to their respective icon IDs
         */
        private val icons: MutableMap<Int, Int> = mutableMapOf(

            1 to R.drawable.ic_28,
            2 to R.drawable.ic_29,
            3 to R.drawable.ic_30,

            25 to R.drawable.ic_70,
            26 to R.drawable.ic_10,
            27 to R.drawable.ic_72,
            28 to R.drawable.ic_71,
            29 to R.drawable.ic_74,
            30 to R.drawable.ic_73
        )

        /**
         * Fetch an icon's ID based on its respective feature ID.
         */
        fun getIconById(id: Int) = icons[id] ?: 0
    }
}
