/*
 * Describes a special feature with Gson-mapped texts, a languageMap of translations and display
 * helpers. Ids above 12 count as custom, unlike the 24 threshold of the two purpose types.
 * getTranslated builds localized copies, and the companion resolves drawable resources by id.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.R
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

data class SpecialFeature (

    @field:SerializedName("id")
    val id: Int,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("description")
    val description: String?,
    @field:SerializedName("descriptionLegal")
    val descriptionLegal: String?,
    var languageMap: Map<String, Translation>?,
) {
    companion object Icons {

        /**
         * Only ids 1, 2 and 25 to 30 have icons, and all other ids get 0 from getIconById.
         */
        private val icons: MutableMap<Int, Int> = mutableMapOf(
            1 to R.drawable.ic_23,
            2 to R.drawable.ic_24,
            25 to R.drawable.ic_70,
            26 to R.drawable.ic_10,
            27 to R.drawable.ic_72,
            28 to R.drawable.ic_71,
            29 to R.drawable.ic_74,
            30 to R.drawable.ic_73,
        )

        fun getIconById(id: Int): Int {
            return icons[id] ?: 0
        }
    }

    val isCustom: Boolean
        get() = id > 12

    val formattedName: String
        get() = name + if (!isCustom) " *" else ""

    fun getTranslated(language: String): SpecialFeature {
        // Languages other than en yield a copy with empty-string fallbacks for missing
        // translations, while en returns this.
        return if (language != "en") {
            SpecialFeature(
                id,
                languageMap?.get(language)?.name ?: "",
                languageMap?.get(language)?.description ?: "",
                languageMap?.get(language)?.descriptionLegal ?: "",
                languageMap
            )
        } else {
            this
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is SpecialFeature) {
            return false
        }
        // Equality includes languageMap, so differing translations make otherwise identical
        // features unequal.
        return EqualsBuilder().append(id, other.id).append(name, other.name)
            .append(description, other.description).append(descriptionLegal, other.descriptionLegal)
            .append(languageMap, other.languageMap).isEquals
    }

    override fun hashCode(): Int {
        // Reassigning the var languageMap changes this hash for an instance already held in a
        // hashed collection.
        return HashCodeBuilder().append(id).append(name).append(description).append(descriptionLegal)
            .append(languageMap).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("id", id).append("name", name)
            .append("description", description).append("descriptionLegal", descriptionLegal)
            .append("languageMap", languageMap).toString()
    }
}
