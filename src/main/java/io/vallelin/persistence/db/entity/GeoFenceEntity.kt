package io.vallelin.persistence.db.entity

import io.vallelin.persistence.core.models.contracts.GeoFenceContract

/**
 * Every property has a default, so the class can be built with no arguments. The numeric defaults,
 * -1 and 0, are what an entity carries until real values are assigned. Data-class equality
 * compares all eight properties.
 */
data class GeoFenceEntity(

    /**
     * Unique identifier of the geofence.
     *
     * @return [String]
     */
    override var requestId: String = "",

    /**
     * Transition types of the geofence, each either
     *
     * 'Geofence.GEOFENCE_TRANSITION_ENTER'
     *  or
     * 'Geofence.GEOFENCE_TRANSITION_EXIT'
     *
     * @return [List]
     */
    override var transitions: List<Int> = emptyList(),

    /**
     * Latitude defining the centre of the geofence.
     *
     * @return [Double]
     */
    override var lat: Double = 0.0,

    /**
     * Longitude defining the centre of the geofence.
     *
     * @return [Double]
     */
    override var lng: Double = 0.0,

    /**
     * Distance away from centre of the geofence, that defines the geofence radius.
     *
     * @return [Float]
     */
    override var radius: Float = 0f,

    /**
     * Specifies latency for geofence notification.
     *
     * @return [Int]
     */
    override var notificationResponsiveness: Int = -1,

    /**
     * Time for geofence to expire.
     *
     * @return [Long]
     */
    override var expirationDuration: Long = -1,

    /**
     * Dwell time in between geofence transitions.
     *
     * @return [Int]
     */
    override var loiteringDelay: Int = -1

) : GeoFenceContract {

    /**
     * Copies every contract property, in the primary constructor's order. The transitions list
     * reference is passed as it is, so both objects hold the same list.
     */
    constructor(geoFenceContract: GeoFenceContract)
            : this(
            geoFenceContract.requestId,
            geoFenceContract.transitions,
            geoFenceContract.lat,
            geoFenceContract.lng,
            geoFenceContract.radius,
            geoFenceContract.notificationResponsiveness,
            geoFenceContract.expirationDuration,
            geoFenceContract.loiteringDelay
    )

}
