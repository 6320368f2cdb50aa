package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.CaptureContract

/**
 * Bluetooth beacon capture entity
 *
 * @property id capture id
 * @property mac_address mac address
 * @property uuid  captured iBeacon UUID
 * @property major  captured iBeacon Major value
 * @property minor  captured iBeacon Minor value
 * @property mumm combined major, minor, uuid and mac address value
 * @property distance approximate distance from captured beacon
 * @property bluetooth_name captured bluetooth name
 * @property locationTime  location time of the capture
 * @property scannedAt time that captured a bluetooth beacon
 * @property layoutName beacon layout name
 * @property rssi received signal strength indicator
 * @property hasLocation location boolean
 *
 * @see CaptureContract for more details on data members
 */
data class BCaptureEntity @JvmOverloads constructor(

    @SerializedName("id")
    override var id: Int = 0,

    @SerializedName("mac_address")
    override var mac_address: String = "",

    @SerializedName("uuid")
    override var uuid: String = "",

    @SerializedName("major")
    override var major: String = "",

    @SerializedName("minor")
    override var minor: String = "",

    @SerializedName("mumm")
    override var mumm: String = "",

    @SerializedName("distance")
    override var distance: Double = 0.0,

    @SerializedName("bluetooth_name")
    override var bluetooth_name: String = "",

    @SerializedName("locationTime")
    override var locationTime: Long = -1,

    @SerializedName("scannedAt")
    override var scannedAt: Long = -1,

    @SerializedName("layout_name")
    override var layoutName: String = "",

    @SerializedName("rssi")
    override var rssi: Int = Int.MIN_VALUE,

    @SerializedName("hasLocation")
    override var hasLocation: Boolean = false

) : CaptureContract {

  /**
   * Creates a [BCaptureEntity] object from [CaptureContract] object
   *
   * @param captureContract contract being mapped
   */
  constructor(captureContract: CaptureContract) :
    this(
      id = captureContract.id,
      mac_address = captureContract.mac_address,
      uuid = captureContract.uuid,
      major = captureContract.major,
      minor = captureContract.minor,
      mumm = captureContract.mumm,
      distance = captureContract.distance,
      bluetooth_name = captureContract.bluetooth_name,
      locationTime = captureContract.locationTime,
      scannedAt = captureContract.scannedAt,
      layoutName = captureContract.layoutName,
      rssi = captureContract.rssi,
      hasLocation = captureContract.hasLocation)

}
