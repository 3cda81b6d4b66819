/*
 * Single-method callback given to LegalDialogFragment that receives one integer result.
 */
package com.quavorio.remotecontrol.legal

interface DismissListener {
    fun onResult(ok: Int)
}
