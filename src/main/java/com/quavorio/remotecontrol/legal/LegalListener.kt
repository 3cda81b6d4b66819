/*
 * Callback that receives the LegalData entries loaded by LegalRepository.loadLegalData.
 */
package com.quavorio.remotecontrol.legal

interface LegalListener {
    fun onItems(list: List<LegalData>)
}
