/*
 * Full-screen dimmed confirmation dialog that fills in its title, description and button texts in
 * the constructor. OK dismisses and then calls the optional listener. Cancel dismisses only when a
 * cancel text was given.
 */
package com.selmemex.mobilesdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selmemex.mobilesdk.R

internal class ResetIdDialog(
    context: Context,
    title: String?,
    description: String?,
    okText: String?,
    cancelText: String?,
    private val listener: ConfirmListener?
) : Dialog(context) {

    init {
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dim_background))
        setContentView(R.layout.lr_privacy_manager_reset_id_dialog)
        // Back press can still close the dialog, even when the cancel button does nothing because
        // cancelText is null or empty.
        setCancelable(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)

        val tvDialogTitle = findViewById<TextView>(R.id.pmDialogTitleTv)
        tvDialogTitle?.text = title
        val tvDialogDesc = findViewById<TextView>(R.id.pmDialogDescTv)
        tvDialogDesc?.text = description
        val tvDialogOkText = findViewById<TextView>(R.id.pmDialogOkBtn)
        tvDialogOkText?.text = okText
        val btCancelText = findViewById<TextView>(R.id.pmDialogCancelBtn)
        btCancelText?.text = cancelText
        btCancelText?.setOnClickListener {
            if (!cancelText.isNullOrEmpty()) {
                dismiss()
            }
        }
        tvDialogOkText?.setOnClickListener {
            // dismiss runs before onConfirm, so the listener is called with the dialog already
            // closing.
            dismiss()
            listener?.onConfirm()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
