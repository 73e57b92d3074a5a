/*
 * Describes a purpose with Gson-mapped texts, a languageMap of translations and display helpers.
 * Ids above 24 count as custom. getTranslated builds localized copies, and the companion resolves
 * drawable resources by id.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selmemex.mobilesdk.R
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

data class Purpose (

    @field:Expose
    @field:SerializedName("id")
    val id: Int,
    @field:Expose
    @field:SerializedName("name")
    val name: String?,
    @field:Expose
    @field:SerializedName("description")
    val description: String?,
    @field:Expose
    @field:SerializedName("descriptionLegal")
    val descriptionLegal: String?,
    var languageMap: Map<String, Translation>?,
) {
    companion object Icons {

        /**
         * Ids 11 to 24 and anything above 30 have no entry.
         */
        private val icons: MutableMap<Int, Int> = mutableMapOf(
            1 to R.drawable.ic_16,
            2 to R.drawable.ic_17,
            3 to R.drawable.ic_18,
            4 to R.drawable.ic_19,
            5 to R.drawable.ic_20,
            6 to R.drawable.ic_21,
            7 to R.drawable.ic_22,
            8 to R.drawable.ic_23,
            9 to R.drawable.ic_24,
            10 to R.drawable.ic_25,
            25 to R.drawable.ic_70,
            26 to R.drawable.ic_10,
            27 to R.drawable.ic_72,
            28 to R.drawable.ic_71,
            29 to R.drawable.ic_74,
            30 to R.drawable.ic_73,
        )

        fun getIconById(id: Int): Int {
            // Unmapped ids return 0 instead of a resource; for example, getIconById(15) gives 0.
            return icons[id] ?: 0
        }
    }

    val isCustom: Boolean
        get() = id > 24

    val idForTCString : Int
        get() = if (this.id > 24) this.id - 24 else this.id

    val formattedName: String
        get() = name + if (!isCustom) " *" else ""

    fun getTranslated(language: String): Purpose {
        // Any language other than en returns a new copy whose texts fall back to empty strings
        // when the map or the language is missing. The en case returns this same instance.
        return if (language != "en") {
            Purpose(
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
        if (other !is Purpose) {
            return false
        }
        // languageMap takes part in the comparison, so equal ids and texts still differ when
        // translations differ.
        return EqualsBuilder().append(id, other.id).append(name, other.name)
            .append(description, other.description).append(descriptionLegal, other.descriptionLegal)
            .append(languageMap, other.languageMap).isEquals
    }

    override fun hashCode(): Int {
        // Because languageMap is a var and feeds the hash, reassigning it changes the hash of an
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
