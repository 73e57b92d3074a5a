/*
 * Base for the SDK's fragments. On attach it keeps the host context as the purpose/vendor callback
 * when that context implements PrivacyUiActions. On view creation it inflates the subclass's
 * layout into the container and makes the root view swallow every touch.
 */
package com.selmemex.mobilesdk.navigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.selmemex.mobilesdk.ui.inflate
import com.selmemex.mobilesdk.ui.PrivacyUiActions
import com.selmemex.mobilesdk.ui.PrivacyUiTag

internal abstract class BaseFragment : Fragment() {

    /**
     * Stays uninitialized unless the attaching context implements PrivacyUiActions, and reading it
     * then throws.
     */
    protected lateinit var purposeVendorCallback: PrivacyUiActions

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PrivacyUiTag) {
        }
        if (context is PrivacyUiActions) {
            purposeVendorCallback = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = container?.inflate(getLayoutId())
        // Consume touches so they do not reach views underneath
        view?.setOnTouchListener(ConsumeTouchListener)
        return view
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

}
