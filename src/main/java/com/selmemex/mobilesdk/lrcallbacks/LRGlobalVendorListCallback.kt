package com.selmemex.mobilesdk.lrcallbacks

import com.selmemex.mobilesdk.Error
import com.selmemex.mobilesdk.model.VendorList

/**
 * Given the vendor list, or an error while the SDK is not ready.
 */
fun interface LRGlobalVendorListCallback {
    fun invoke(globalVendorList: VendorList?, error: Error?)
}
