/*
 * Holds one partner watch. Every parameter has a default, so a no-argument constructor exists, and
 * the @Transient fields hold local state that serializers honouring that flag skip.
 */
package com.welratix.wear.partners.model

import com.google.firebase.storage.StorageReference

data class PartnerWatch(

    var iconCA: String = "",
    var iconWatch: String = "",
    var index: Long = 0,
    var title: String = "",
    var description: String? = "",

    @Transient
    var seenByUser: Boolean = false,

    @Transient
    var installed: Boolean = false,

    @Transient
    var packageName: String = "",

    @Transient
    var storageReference: StorageReference? = null
)
