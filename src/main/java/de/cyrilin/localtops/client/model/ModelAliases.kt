package de.cyrilin.localtops.client.model

/** The older name of the response to a saved directory favourite. */
typealias CreateRecordRegistration = GetDirectoryFavourite
