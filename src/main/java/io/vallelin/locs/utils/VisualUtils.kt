/*
 * Copies stored location rows (LocXEntity) into VisualLocXEntity objects field by field, either
 * one row at a time or for a whole list, which maps each element through the single-row converter.
 */
@file:JvmName("VisualUtils")

package io.vallelin.locs.utils

import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.persistence.db.entity.VisualLocXEntity

/**
 * Keeps the input order and size, so an empty list yields an empty list, and builds a new list on
 * each call.
 */
fun List<LocXEntity>.convertLocEntitiesToVisualLocEntities(): List<VisualLocXEntity> {
    return this.map { locXEntity ->
        convertLocXEntityToVisualLocXEntity(locXEntity)
    }
}

fun convertLocXEntityToVisualLocXEntity(locXEntity: LocXEntity): VisualLocXEntity {
    // Starts from a VisualLocXEntity built with its no-argument constructor, so any of its fields
    // not assigned below keep their default values.
    return VisualLocXEntity().apply {
        this.lat                = locXEntity.lat
        this.lng                = locXEntity.lng
        this.alt                = locXEntity.alt
        this.horz_acc           = locXEntity.horz_acc
        this.vert_acc           = locXEntity.vert_acc
        this.hdng               = locXEntity.hdng
        this.speed              = locXEntity.speed
        this.loc_at             = locXEntity.loc_at
        this.capt_at            = locXEntity.capt_at
        this.net                = locXEntity.net
        this.bat                = locXEntity.bat
        this.bgrnd              = locXEntity.bgrnd
        this.ipv4               = locXEntity.ipv4
        this.ipv6               = locXEntity.ipv6
        this.provider           = locXEntity.provider
        this.wifi_ssid          = locXEntity.wifi_ssid
        this.wifi_bssid         = locXEntity.wifi_bssid
        // A field added to LocXEntity appears in the visual entity only if it is also assigned in
        // this list.
        this.createdAt          = locXEntity.createdAt
    }
}
