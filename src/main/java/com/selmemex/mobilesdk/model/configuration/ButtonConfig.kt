/*
 * Describes how one button is drawn: background, stroke and text colors as hex strings, a border
 * shape name and a shadow flag. Every field is nullable, so the JSON may leave any of them out.
 * The companion object holds built-in styles for four buttons (accept, deny, manage settings, save
 * and exit), each in a dark and a normal variant. A public getter picks the variant from a
 * boolean, and each call builds a new immutable instance.
 */
package com.selmemex.mobilesdk.model.configuration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ButtonConfig(
    @Expose @SerializedName("bgColor") val bgColor: String?,
    @Expose @SerializedName("strokeColor") val strokeColor: String?,
    @Expose @SerializedName("textColor") val textColor: String?,
    @Expose @SerializedName("borderShape") val borderShape: String?,
    @Expose @SerializedName("showShadow") val showShadow: Boolean?
) {
    /**
     * Because the companion is named DefaultButton, callers can write
     * ButtonConfig.getDenyButton(...) or ButtonConfig.DefaultButton.getDenyButton(...).
     */
    companion object DefaultButton {

        /**
         * The dark accept style has the same values as the normal one, so the flag does not change
         * this button.
         */
        private fun acceptBtnDarkMode(): ButtonConfig = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        private fun acceptBtnNormalMode(): ButtonConfig = ButtonConfig(
            bgColor = "#FFF68D2E",
            strokeColor = "#FFF68D2E",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * The dark deny style is a black fill with a white outline and white text, and it shows a
         * shadow.
         */
        private fun denyBtnDarkMode(): ButtonConfig = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#ffffff",
            textColor = "#ffffff",
            borderShape = "rounded",
            showShadow = true
        )

        /**
         * This matches the dark save-and-exit style except that showShadow is true here.
         */
        private fun manageSettingsBtnDarkMode(): ButtonConfig = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        private fun saveAndExitBtnDarkMode(): ButtonConfig = ButtonConfig(
            bgColor = "#000000",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * The normal deny style swaps the dark colors: a white fill, a grey outline and black
         * text.
         */
        private fun denyBtnNormalMode(): ButtonConfig = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#4a4949",
            textColor = "#000000",
            borderShape = "rounded",
            showShadow = true
        )

        /**
         * This matches the normal save-and-exit style except that it shows a shadow.
         */
        private fun manageSettingsBtnNormalMode(): ButtonConfig = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = true
        )

        private fun saveAndExitBtnNormalMode(): ButtonConfig = ButtonConfig(
            bgColor = "#ffffff",
            strokeColor = "#FFF68D2E",
            textColor = "#FFF68D2E",
            borderShape = "rounded",
            showShadow = false
        )

        /**
         * For example, getAcceptButton(true) returns acceptBtnDarkMode(), which has bgColor
         * "#FFF68D2E" and showShadow false.
         */
        fun getAcceptButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) {
                acceptBtnDarkMode()
            } else {
                acceptBtnNormalMode()
            }
        }

        fun getDenyButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) {
                denyBtnDarkMode()
            } else {
                denyBtnNormalMode()
            }
        }

        fun getManageSettingsButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) {
                manageSettingsBtnDarkMode()
            } else {
                manageSettingsBtnNormalMode()
            }
        }

        /**
         * The save-and-exit button has no shadow in either mode, unlike deny and manage settings.
         */
        fun getSaveAndExitButton(isDarkMode: Boolean): ButtonConfig {
            return if (isDarkMode) {
                saveAndExitBtnDarkMode()
            } else {
                saveAndExitBtnNormalMode()
            }
        }
    }
}
