package io.vallelin.persistence.db.entity

import android.os.Build

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.BatchCapturesContract
import io.vallelin.persistence.core.models.contracts.CaptureContract

/**
 *  A simplified internal DataEntity representation of a BatchCaptures and it's
 *  probes as a single entity, implements [BatchCapturesContract].
 *
 * @property altitude probed altitude value.
 * @property speed  probed speed value.
 * @property provider captures assigned provider.
 * @property time  timestamp of when the capture was taken.
 * @property latitude  probed latitude value.
 * @property longitude  probed longitude value.
 * @property bearing  probed bearing value.
 * @property accuracy  probed accuracy value.
 * @property elapsed_realtime_nanos probed elapsed real time.
 * @property vert_acc probed vertical accuracy value.
 * @property id id of the batch.
 * @property can_transmit if captureResult should/can queue on for transport.
 * @property beacons captures belonging to this batch.
 */
data class BatchEntity @JvmOverloads constructor(
    @SerializedName("id")
    override var id: Int = 0,

    @SerializedName("provider")
    override var provider: String = "-1",

    @SerializedName("time")
    override var time: Long = -1,

    @SerializedName("elapsed_realtime_nanos")
    override var elapsed_realtime_nanos: Long = -1,

    @SerializedName("latitude")
    override var latitude: Double = 0.0,

    @SerializedName("longitude")
    override var longitude: Double = 0.0,

    @SerializedName("altitude")
    override var altitude: Double = 0.0,

    @SerializedName("speed")
    override var speed: Float = 0.0f,

    @SerializedName("bearing")
    override var bearing: Float = 0.0f,

    @SerializedName("accuracy")
    override var accuracy: Float = 0.0f,

    @SerializedName("can_transmit")
    override var can_transmit: Boolean = false,

    @SerializedName("model")
    override var model: String = Build.MODEL ?: "",

    @SerializedName("sdk_version")
    override var sdk_version: String = "",

    @SerializedName("ad_id")
    override var ad_id: String = "-1",

    @SerializedName("vert_acc")
    override var vert_acc: Float = 0.0f,

    @SerializedName("platform")
    override var platform: String = "android",

    @SerializedName("os_version")
    override var os_version: String = Build.VERSION.RELEASE ?: "",

    override var beacons: List<CaptureContract> = emptyList()
) : BatchCapturesContract {

    /**
     * Converts any BatchCapturesContract into this entity by copying all eighteen contract fields
     * one by one, so none of the primary constructor's defaults apply here: model and os_version
     * come from the source rather than from Build, and a source id of 0 or provider of "-1" is
     * kept as is. The beacons list reference is assigned directly, not copied, so the new entity
     * shares that list with the source. A field added to the contract must also be added to this
     * call, or it falls back to its default.
     */
    constructor(batchCapturesContract: BatchCapturesContract): this(
        id = batchCapturesContract.id,
        provider = batchCapturesContract.provider,
        time = batchCapturesContract.time,
        elapsed_realtime_nanos = batchCapturesContract.elapsed_realtime_nanos,
        latitude = batchCapturesContract.latitude,
        longitude = batchCapturesContract.longitude,
        altitude = batchCapturesContract.altitude,
        speed = batchCapturesContract.speed,
        bearing = batchCapturesContract.bearing,
        accuracy = batchCapturesContract.accuracy,
        can_transmit = batchCapturesContract.can_transmit,
        model = batchCapturesContract.model,
        sdk_version = batchCapturesContract.sdk_version,
        ad_id = batchCapturesContract.ad_id,
        vert_acc = batchCapturesContract.vert_acc,
        platform = batchCapturesContract.platform,
        os_version = batchCapturesContract.os_version,
        beacons = batchCapturesContract.beacons
    )
}
