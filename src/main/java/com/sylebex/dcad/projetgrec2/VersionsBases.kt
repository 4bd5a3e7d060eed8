/*
 * Groups the two database version numbers and the MOTPAS string as constants.
 */
package com.sylebex.dcad.projetgrec2

object VersionsBases {
    const val VERSION_DB = 2
    const val VERSION_USER_DB = 2
    const val MOTPAS = "<zip-password>"
}
