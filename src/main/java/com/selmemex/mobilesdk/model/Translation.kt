/*
 * Translation holds one language's texts and is Serializable and Gson-mapped; Stack.getTranslated
 * reads its name and description. equals, hashCode and toString use commons-lang builders over the
 * same three nullable fields, in the same order.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

/**
 * A data class that holds a translated name and descriptions
 *
 * @property name translated name
 * @property description translated description
 * @property descriptionLegal translated legal description
 */
data class Translation(
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("descriptionLegal")
    val descriptionLegal: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is Translation -> false
            else -> {
                // The destructured locals come from componentN in declaration order and shadow the
                // properties, so this. is needed to reach this instance's own values.
                val (name, description, descriptionLegal) = other
                EqualsBuilder()
                    .append(this.name, name)
                    .append(this.description, description)
                    .append(this.descriptionLegal, descriptionLegal)
                    .isEquals
            }
        }
    }

    /**
     * Null fields are allowed here, and equal translations always produce the same hash.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(name)
            .append(description)
            .append(descriptionLegal)
            .toHashCode()
    }

    /**
     * The default ToStringBuilder style prefixes the class name and identity hash before the
     * bracketed fields.
     */
    override fun toString(): String {
        return ToStringBuilder(this)
            .append("name", name)
            .append("description", description)
            .append("descriptionLegal", descriptionLegal)
            .toString()
    }
}
