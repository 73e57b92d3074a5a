package com.selmemex.mobilesdk.model

/**
 * The languages the configuration can localize; the lower-cased name is the ISO 639-1 code.
 */
enum class LanguageIsoCodes {
    EN, BG, CA, CS, DA, DE, EL, ES, ET, FR, FI, HR, HU, IT, JA, LT, LV, MT, NO, NL, PL, PT, RO, RU, SK,
    SL, SV, TR, ZH
}
