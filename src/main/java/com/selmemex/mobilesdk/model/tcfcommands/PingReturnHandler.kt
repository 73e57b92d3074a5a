package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import com.selmemex.mobilesdk.ConsentSdk
import com.selmemex.mobilesdk.StateName
import com.selmemex.mobilesdk.storage.ConsentStorage

/**
 * Answers ping from the SDK's state (its StateName and that of its screens, in lower case as the
 * TCF writes them) and the stored IABTCF_ values. As the TCF defines ping, the callback is a
 * function of the PingReturn alone.
 */
class PingReturnHandler {
    fun executeCommand(callback: Any?, context: Context?) {
        val storage = context?.let { ConsentStorage(PreferenceManager.getDefaultSharedPreferences(it)) }
        val pingReturn = PingReturn(
            gdprApplies = storage?.gdprApplies?.let { it == 1 },
            cmpLoaded = ConsentSdk.sdkState == StateName.LOADED.name,
            cmpStatus = ConsentSdk.sdkState.lowercase(),
            displayStatus = ConsentSdk.uiState?.lowercase(),
            apiVersion = "2.0",
            cmpVersion = storage?.cmpSdkVersion,
            cmpId = storage?.cmpSdkId,
            tcfPolicyVersion = storage?.policyVersion
        )
        @Suppress("UNCHECKED_CAST")
        (callback as? (PingReturn) -> Unit)?.invoke(pingReturn)
    }
}
