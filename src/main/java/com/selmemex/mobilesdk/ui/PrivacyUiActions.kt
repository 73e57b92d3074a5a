/*
 * Declares the actions a privacy UI can be asked to perform: clearing or resetting state, toggling
 * enabled state, and selecting, applying or updating options by group and option index.
 */
package com.selmemex.mobilesdk.ui

internal interface PrivacyUiActions {
    // region clear

    fun clearState()

    // endregion

    // region actions

    fun selectOption(
        groupIndex: Int,
        optionIndex: Int,
    )

    fun applyOption(
        groupIndex: Int,
        optionIndex: Int,
        value: Int,
    )

    fun updateOption(
        groupIndex: Int,
        optionIndex: Int,
        childIndex: Int,
    )

    fun resetState()

    fun setEnabledState(enabled: Boolean)

    // endregion
}
