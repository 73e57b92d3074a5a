/*
 * Stack is a Gson-mapped model of a stack, holding an id, lists of purpose and special-feature
 * ids, a name, a description and an optional map of per-language translations. getTranslated swaps
 * the name and description for the text in one language's Translation and keeps the other fields.
 * equals, hashCode and toString all cover the same six fields, so equal stacks hash alike.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

data class Stack (
    @SerializedName("id")
    @Expose
    var id: Int = 0,
    @SerializedName("purposes")
    @Expose
    var purposes: List<Int>? = emptyList(),
    @SerializedName("specialFeatures")
    @Expose
    var specialFeatures: List<Int>? = emptyList(),
    @SerializedName("name")
    @Expose
    var name: String? = "",
    @SerializedName("description")
    @Expose
    var description: String? = "",
    var languageMap: Map<String, Translation>? = null
) {
    /**
     * Lists and the map are compared by their own equals, so two stacks holding equal contents in
     * different list instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is Stack -> false
            else -> EqualsBuilder()
                .append(id, other.id)
                .append(purposes, other.purposes)
                .append(specialFeatures, other.specialFeatures)
                .append(name, other.name)
                .append(description, other.description)
                .append(languageMap, other.languageMap)
                .isEquals
        }
    }

    /**
     * For any code other than "en", the name and description come only from languageMap, never
     * from this stack. A missing map, key or field gives "" through orEmpty; for example, "fr"
     * with no "fr" entry gives name "". The new stack shares this stack's lists and map.
     */
    fun getTranslated(language: String): Stack{
        return if (language != "en") {
            Stack(
                id = id,
                purposes = purposes,
                specialFeatures = specialFeatures,
                name = languageMap?.get(language)?.name.orEmpty(),
                description = languageMap?.get(language)?.description.orEmpty(),
                languageMap = languageMap
            )
        }
        else{
            // For "en", the result is this same instance, not a copy, so changes to it show on the
            // original.
            this
        }
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(id)
            .append(purposes)
            .append(specialFeatures)
            .append(name)
            .append(description)
            .append(languageMap)
            .toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this)
            .append("id", id)
            .append("purposes", purposes)
            .append("specialFeatures", specialFeatures)
            .append("name", name)
            .append("description", description)
            .append("languageMap", languageMap)
            .toString()
    }
}
