/*
 * Holds one known record as a Gson-mappable data class that implements BcnKnownContract, with a
 * default for every property so an empty instance can be built. The secondary constructor turns
 * any other BcnKnownContract implementation into this concrete type by reading each of its nine
 * properties once.
 */
package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.persistence.core.models.contracts.BcnKnownContract

data class BcnKnownEntity @JvmOverloads constructor(

    @SerializedName("id")
    override var id: Int = 0,

    @SerializedName("uuid")
    override var uuid: String = "",

    @SerializedName("major")
    override var major: String = "",

    @SerializedName("minor")
    override var minor: String = "",

    @SerializedName("isLocal")
    override var isLocal: Boolean = false,

    @SerializedName("hasThree")
    override var hasThree: Boolean = false,

    @SerializedName("updatedAt")
    override var updatedAt: Long = -1,

    @SerializedName("device_lat")
    override var device_lat: String = "",

    @SerializedName("device_lng")
    override var device_lng: String = ""

): BcnKnownContract {

    /**
     * Values are read when this runs, so later changes to the source's properties are not seen
     * here.
     */
    constructor(bcnKnownContract: BcnKnownContract): this(
        id = bcnKnownContract.id,
        uuid = bcnKnownContract.uuid,
        major = bcnKnownContract.major,
        minor = bcnKnownContract.minor,
        isLocal = bcnKnownContract.isLocal,
        hasThree = bcnKnownContract.hasThree,
        updatedAt = bcnKnownContract.updatedAt,
        device_lat = bcnKnownContract.device_lat,
        device_lng = bcnKnownContract.device_lng
    )

}
