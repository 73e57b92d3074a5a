/*
 * Holds a vendor list as version fields plus six JSON objects keyed by id, and parseVendorList
 * turns the entries of each object into a typed list by using Gson. Until parseVendorList runs,
 * the typed lists stay as empty ArrayLists, and each later call replaces them. equals and hashCode
 * use only the constructor properties, while toString reports id and the typed lists.
 */
package com.selmemex.mobilesdk.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VendorList(
    @Expose @SerializedName("gvlSpecificationVersion")
    var gvlSpecificationVersion: Int?,
    @Expose @SerializedName("vendorListVersion")
    var vendorListVersion: Int?,
    @Expose @SerializedName("tcfPolicyVersion")
    var tcfPolicyVersion: Int?,
    @Expose @SerializedName("lastUpdated")
    var lastUpdated: String?,
    val purposes: JsonObject,
    val specialPurposes: JsonObject,
    val features: JsonObject,
    val specialFeatures: JsonObject,
    val stacks: JsonObject,
    val vendors: JsonObject,
) {
    /**
     * Gives zero versions and an empty JsonObject for each map, so parseVendorList on this
     * instance produces six empty lists.
     */
    constructor() : this(
        0, 0, 0, "",
        JsonObject(),
        JsonObject(),
        JsonObject(),
        JsonObject(),
        JsonObject(),
        JsonObject()
    )

    /**
     * Declared in the class body rather than the constructor, so equals, hashCode and the
     * data-class copy ignore it.
     */
    @Expose
    var id: Int? = 0

    /**
     * This and the other typed lists below start empty and change only when parseVendorList or a
     * caller assigns them.
     */
    @Expose @SerializedName("purposesList")
    var purposesList: List<Purpose>? = ArrayList()

    @Expose @SerializedName("specialPurposesList")
    var specialPurposesList: List<SpecialPurpose>? = ArrayList()

    @Expose @SerializedName("featuresList")
    var featuresList: List<Feature>? = ArrayList()

    @Expose @SerializedName("specialFeaturesList")
    var specialFeaturesList: List<SpecialFeature>? = ArrayList()

    @Expose @SerializedName("stacksList")
    var stacksList: List<Stack>? = ArrayList()

    @Expose @SerializedName("vendorsList")
    var vendorsList: List<Vendor>? = ArrayList()

    // Collects the object values of all entries into an array
    private fun makeJsonArray(js: JsonObject): JsonArray {
        // Keys are dropped and values keep the object's key order, so {"1":{a},"2":{b}} becomes
        // [{a},{b}].
        val jsonArray = JsonArray()
        for (jsonKey in js.keySet()) {
            // Gson's asJsonObject throws IllegalStateException when an entry's value is not a JSON
            // object.
            jsonArray.add(js[jsonKey].asJsonObject)
        }
        return jsonArray
    }

    /**
     * The lists are filled in order, so an exception while parsing one category leaves the earlier
     * lists replaced and the later ones unchanged. asList returns fixed-size views of the parsed
     * arrays.
     */
    fun parseVendorList() {
        purposesList =
            Gson().fromJson(makeJsonArray(purposes), Array<Purpose>::class.java).asList()
        specialPurposesList =
            Gson().fromJson(
                makeJsonArray(specialPurposes),
                Array<SpecialPurpose>::class.java
            ).asList()
        featuresList =
            Gson().fromJson(makeJsonArray(features), Array<Feature>::class.java).asList()
        specialFeaturesList =
            Gson().fromJson(
                makeJsonArray(specialFeatures),
                Array<SpecialFeature>::class.java
            ).asList()
        stacksList = Gson().fromJson(makeJsonArray(stacks), Array<Stack>::class.java).asList()

        vendorsList = ArrayList()
        vendorsList =
            Gson().fromJson(makeJsonArray(vendors), Array<Vendor>::class.java).asList()
    }

    override fun toString(): String {
        // Kotlin's vararg append writes each label directly before its value with no separator, so
        // id 5 and vendorListVersion 3 start the text with "id5vendorListVersion3". A null list
        // appends "null".
        return StringBuilder()
            .append("id", id.toString())
            .append("vendorListVersion", vendorListVersion.toString())
            .append("gvlSpecificationVersion", gvlSpecificationVersion.toString())
            .append("lastUpdated", lastUpdated)
            .append("purposesList", purposesList?.joinToString())
            .append("specialPurposesList", specialPurposesList?.joinToString())
            .append("featuresList", featuresList?.joinToString())
            .append("specialFeaturesList", specialFeaturesList?.joinToString())
            .append("vendorsList", vendorsList?.joinToString())
            .append("stacks", stacksList?.joinToString())
            .toString()
    }

    /**
     * JsonObject compares entries structurally, so two lists with equal raw JSON are equal even
     * when their typed lists differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VendorList) return false

        if (gvlSpecificationVersion != other.gvlSpecificationVersion) return false
        if (vendorListVersion != other.vendorListVersion) return false
        if (tcfPolicyVersion != other.tcfPolicyVersion) return false
        if (lastUpdated != other.lastUpdated) return false
        if (purposes != other.purposes) return false
        if (specialPurposes != other.specialPurposes) return false
        if (features != other.features) return false
        if (specialFeatures != other.specialFeatures) return false
        if (stacks != other.stacks) return false
        if (vendors != other.vendors) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each step multiplies by 31 over the same fields that equals
        // checks, which keeps both methods consistent.
        var result = gvlSpecificationVersion?.hashCode() ?: 0
        result = 31 * result + (vendorListVersion?.hashCode() ?: 0)
        result = 31 * result + (tcfPolicyVersion?.hashCode() ?: 0)
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        result = 31 * result + purposes.hashCode()
        result = 31 * result + specialPurposes.hashCode()
        result = 31 * result + features.hashCode()
        result = 31 * result + specialFeatures.hashCode()
        result = 31 * result + stacks.hashCode()
        result = 31 * result + vendors.hashCode()
        return result
    }
}
