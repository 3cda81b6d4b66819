package com.quavorio.remotecontrol.legal

data class LegalData(var name: String, var version: String, var url: String, var file: String) {

    /** Two entries are equal when their names match. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LegalData

        if (name != other.name) return false

        return true
    }
}
