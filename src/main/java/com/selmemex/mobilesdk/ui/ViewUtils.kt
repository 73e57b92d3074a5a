/*
 * Kotlin extension helpers that style views from string-based configuration: colours, fonts,
 * icons, ripples, switch themes and visibility. The colour helpers parse strings with
 * Color.parseColor and, on a bad value, log a warning and leave the view unchanged instead of
 * throwing. The font helper reads the global UI configuration held in SdkState, so it has an
 * effect only after that configuration is loaded and enables provided fonts. Icon helpers look
 * names up in IconMapper to get drawable resources.
 */
package com.selmemex.mobilesdk.ui

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.text.HtmlCompat
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.util.IconMapper
import com.selmemex.mobilesdk.util.logW
import java.io.FileNotFoundException

/**
 * A null or blank colour changes nothing; parseColor accepts forms such as "#RRGGBB" or
 * "#AARRGGBB" and throws IllegalArgumentException on anything else, which is logged.
 */
internal fun TextView.setTextColorSafely(color: String?) {
    try {
        if (!color.isNullOrBlank()) {
            setTextColor(Color.parseColor(color))
        }
    } catch (e: IllegalArgumentException) {
        logW("Text color error: $e")
    } catch (e: Exception) {
        logW("Error occurred during setting text color.")
    }
}

/**
 * Unlike setTextColorSafely, this sets a ColorStateList, so the text dims while pressed.
 */
internal fun TextView.applyTextColorSelector(color: String?) {
    try {
        if (!color.isNullOrBlank()) {
            setTextColor(Color.parseColor(color).buildColorStateList())
        }
    } catch (e: IllegalArgumentException) {
        logW("Text color error: $e")
    } catch (e: Exception) {
        logW("Error occurred during setting color.")
    }
}

internal fun View.setBackgroundColorSafely(color: String?) {
    try {
        if (!color.isNullOrBlank()) {
            setBackgroundColor(Color.parseColor(color))
        }
    } catch (e: IllegalArgumentException) {
        logW("Background color error: $e")
    } catch (e: Exception) {
        logW("Error occurred during setting background color.")
    }
}

/**
 * The text is wrapped in u tags and parsed as HTML, so any markup already in textContent is
 * interpreted too; null keeps the current text.
 */
internal fun TextView.underlineText(textContent: String?) {
    if (textContent != null) {
        text = HtmlCompat.fromHtml(textContent.toUnderlineHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

/**
 * The typeface is loaded from the app's assets only when useCustomProvidedFont is true and path is
 * non-empty; a missing or unreadable asset is logged and the current typeface stays.
 */
internal fun TextView.applyCustomFont(path: String?) {
    val customFontConfig = SdkState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont

    if (customFontConfig?.useCustomProvidedFont == true && !path.isNullOrEmpty()) {
        try {
            typeface = Typeface.createFromAsset(context.assets, path)
        } catch (e: RuntimeException) {
            logW("$e")
        } catch (e: FileNotFoundException) {
            logW("Falling back to default font. $e")
        } catch (e: Exception) {
            logW("Error occurred during applying custom font. $e")
        }
    }
}

/**
 * ColorStateList uses the first matching state, so pressed must come before not-pressed. An alpha
 * of 90 out of 255 makes the pressed colour about 35% opaque: 0xFF2196F3 becomes 0x5A2196F3.
 */
internal fun @receiver:ColorInt Int.buildColorStateList(): ColorStateList {
    val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed), // pressed
        intArrayOf(-android.R.attr.state_pressed) // unpressed (default)
    )

    val colors = intArrayOf(
        ColorUtils.setAlphaComponent(this, 90), // reduced opacity for pressed state
        this // base color for default state
    )

    return ColorStateList(states, colors)
}

internal fun View.addRippleEffect(colorString: String?) {
    val color = colorString.orEmpty()
    // Returns early below API 23, where View.foreground does not exist, and on a null or empty
    // colour.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || color.isEmpty()) return

    try {
        // The foreground must already be a RippleDrawable; any other is left as it is. This only
        // recolours it.
        val drawable = foreground as RippleDrawable
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled))
        val ripple = intArrayOf(Color.parseColor(color))
        val colorStateList = ColorStateList(states, ripple)
        // The alpha of 60 out of 255 applies to the whole drawable; a null or non-ripple
        // foreground fails the cast and ends in the generic catch.
        drawable.setAlpha(60)
        drawable.setColor(colorStateList)

        foreground = drawable
    } catch (e: IllegalArgumentException) {
        logW("Ripple color error: $e")
    } catch (e: Exception) {
        logW("Error occurred during setting ripple color.")
    }
}

/**
 * With attachToRoot false, this group's layout params still apply to the inflated root, but the
 * view comes back unattached and the caller must add it.
 */
internal fun ViewGroup.inflate(layoutResId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

internal fun Context.isDarkMode(): Boolean {
    // The mask keeps only the night bits of uiMode; only UI_MODE_NIGHT_YES counts as dark, so
    // undefined and any other value count as light.
    val nightModeFlags = resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
    return when (nightModeFlags) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        Configuration.UI_MODE_NIGHT_UNDEFINED -> false
        else -> false
    }
}

internal fun String.toUnderlineHtml(): String = "<u>$this</u>"

internal fun TextView.setStartAndEndIcon(startDrawable: String?, endDrawable: String?) {
    // Both names must map to an icon; if either lookup fails, the drawables are left untouched, so
    // one valid icon is never set on its own.
    val startIcon = IconMapper.icons[startDrawable] ?: return
    val endIcon = IconMapper.icons[endDrawable] ?: return
    // The zeros clear the top and bottom drawables.
    setCompoundDrawablesWithIntrinsicBounds(startIcon, 0, endIcon, 0)
}

internal fun TextView.setStartAndEndIcon(@DrawableRes startIcon: Int, @DrawableRes endIcon: Int) {
    setCompoundDrawablesWithIntrinsicBounds(startIcon, 0, endIcon, 0)
}


/**
 * Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, while VISIBLE becomes GONE,
 * which also frees the view's layout space.
 */
internal fun View.toggleVisibility() {
    if (visibility == View.VISIBLE) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
    }
}

internal fun View.setShadowSafely(isDarkMode: Boolean) {
    // Elevation is set only in dark mode and from API 21, where it exists; light mode keeps
    // whatever elevation the view already has.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isDarkMode) {
        elevation = 8.0f
    }
}

internal fun SwitchCompat.setSwitchTheme(isDarkMode: Boolean, ctx: Context) {
    // Only the track follows dark mode; the thumb drawable is the same in both modes.
    val trackDrawableRes = if (isDarkMode) {
        R.drawable.lr_privacy_manager_switch_track_dark_green
    } else {
        R.drawable.lr_privacy_manager_switch_track_light_green
    }

    val thumbDrawableRes = R.drawable.lr_privacy_manager_switch_thumb_green

    // Check if the resources exist before applying them
    if (trackDrawableRes != 0 && thumbDrawableRes != 0) {
        trackDrawable = ContextCompat.getDrawable(ctx, trackDrawableRes)
        thumbDrawable = ContextCompat.getDrawable(ctx, thumbDrawableRes)
    }
}
