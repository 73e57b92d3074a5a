/*
 * SwitchCategory models a category row whose switch can be on or off, with isTurned as its only
 * mutable field. equals and hashCode both cover all eight fields.
 */
package com.selmemex.mobilesdk.model

data class SwitchCategory(
    val id: Int,
    val name: String?,
    val iconResource: Int,
    var isTurned: Boolean,
    val showSwitch: Boolean,
    val type: Int,
    val isCustom: Boolean = false,
    val isLocked: Boolean = false
) {
    /**
     * Equality includes isTurned, so one category before and after toggling compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is SwitchCategory -> id == other.id
                    && name == other.name
                    && iconResource == other.iconResource
                    && isTurned == other.isTurned
                    && showSwitch == other.showSwitch
                    && type == other.type
                    && isCustom == other.isCustom
                    && isLocked == other.isLocked
            else -> false
        }
    }

    override fun hashCode(): Int {
        // The hash is a 31-multiplier fold in field order: a null name adds 0 and each Boolean
        // adds 1 or 0. Changing isTurned changes the hash, so the object should not be mutated
        // while it is a hash key.
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + iconResource
        result = 31 * result + (if (isTurned) 1 else 0)
        result = 31 * result + (if (showSwitch) 1 else 0)
        result = 31 * result + type
        result = 31 * result + (if (isCustom) 1 else 0)
        result = 31 * result + (if (isLocked) 1 else 0)
        return result
    }
}
