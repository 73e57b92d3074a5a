/*
 * Describes a special purpose with Gson-mapped texts, a languageMap of translations and display
 * helpers. Ids above 24 count as custom, and unlike Purpose there is no idForTCString.
 * getTranslated builds localized copies, and the companion resolves drawable resources by id.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.R
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

data class SpecialPurpose (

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
         * Ids 3 to 24 and above 30 have no entry, so getIconById returns 0 for them.
         */
        private val icons: MutableMap<Int, Int> = mutableMapOf(
            1 to R.drawable.ic_26,
            2 to R.drawable.ic_27,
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
        get() = id > 24

    val formattedName: String
        get() = name + if (!isCustom) " *" else ""

    fun getTranslated(language: String): SpecialPurpose {
        // Languages other than en get a fresh copy with empty strings wherever languageMap lacks
        // the entry, while en returns this instance.
        return if (language != "en") {
            SpecialPurpose(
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
        if (other !is SpecialPurpose) {
            return false
        }
        // languageMap is compared too, so translations affect equality.
        return EqualsBuilder().append(id, other.id).append(name, other.name)
            .append(description, other.description).append(descriptionLegal, other.descriptionLegal)
            .append(languageMap, other.languageMap).isEquals
    }

    override fun hashCode(): Int {
        // The hash includes the mutable languageMap, so reassigning it alters the hash of an
        // instance that is already stored.
        return HashCodeBuilder().append(id).append(name).append(description).append(descriptionLegal)
            .append(languageMap).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("id", id).append("name", name)
            .append("description", description).append("descriptionLegal", descriptionLegal)
            .append("languageMap", languageMap).toString()
    }
}
