package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.SignalContract

/**
 * Entity class representing a scanned signal.
 *
 */
data class SignalEntity(

    /**
     * Unique identifier for each scanned bluetooth device.
     *
     * @return [Int]
     */
    override var id: Int = 0,

    /**
     * MAC address for bluetooth device.
     *
     * @return [String]
     */
    @SerializedName("mac")
    override var mac: String = "",

    /**
     * Name of bluetooth device.
     *
     * @return [String]
     */
    @SerializedName("name")
    override var name: String = "",

    /**
     * BT device technology, i.e., BT or BLE.
     *
     * @return [String]
     */
    @SerializedName("tech")
    override var tech: String = "",

    /**
     * Received signal strength indication (RSSI) of discovered bluetooth device.
     *
     * @return [Int]
     */
    @SerializedName("rssi")
    override var rssi: Int = -90,

    /**
     * Date and time of bluetooth signal scan
     *
     * @return [Long]
     */
    @SerializedName("loc_at")
    override var loc_at: Long = -1,

    /**
     * Latitude for bluetooth scan
     *
     * @return [Double]
     */
    @SerializedName("lat")
    override var lat: Double = -1.0,

    /**
     * Longitude for bluetooth scan
     *
     * @return [Double]
     */
    @SerializedName("lng")
    override var lng: Double = -1.0,

    /**
     * Start run time per scan loop
     *
     * @return [Long]
     */
    @SerializedName("start_run_time")
    override var start_run_time: Long = -1,

    /**
     * Horizontal accuracy of the scan location
     *
     * @return [Float]
     */
    override var horizontal_accuracy: Float? = null

) : SignalContract {

    /**
     * The arguments are positional and must stay in the primary constructor's order. Swapping two
     * same-typed values, such as lat and lng or loc_at and start_run_time, would still compile. A
     * null horizontal_accuracy is carried over as null.
     */
    constructor(signalContract: SignalContract)
            : this(
            signalContract.id,
            signalContract.mac,
            signalContract.name,
            signalContract.tech,
            signalContract.rssi,
            signalContract.loc_at,
            signalContract.lat,
            signalContract.lng,
            signalContract.start_run_time,
            signalContract.horizontal_accuracy
    )

    /**
     * Changes this instance rather than a copy and returns it so calls can be chained. For
     * example, SignalEntity(contract).setLoc_at_builder(t) yields the copy with loc_at set to t.
     */
    fun setLoc_at_builder(loc_at: Long): io.vallelin.persistence.db.entity.SignalEntity {
        this.loc_at = loc_at
        return this
    }

}
