/*
 * A Realm model for one cached tile, holding the raw image bytes, a date and the layer name, keyed
 * by tileName. The realmGet$/realmSet$ accessors implement the generated proxy interface, and the
 * constructor injects the Realm object context when the instance is a proxy.
 */
package com.tordetor.NOAA_Now;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_tordetor_NOAA_Now_TileObjectRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class TileObject extends RealmObject implements com_tordetor_NOAA_Now_TileObjectRealmProxyInterface {
    /**
     * tileName must be non-null and unique among stored tiles, since it is the primary key.
     */
    @PrimaryKey
    @Required
    public String tileName;

    public byte[] rawImage;
    public Date tileDate;
    public String layerName;

    public TileObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$layerName() {
        return layerName;
    }

    @Override
    public byte[] realmGet$rawImage() {
        return rawImage;
    }

    @Override
    public Date realmGet$tileDate() {
        return tileDate;
    }

    @Override
    public String realmGet$tileName() {
        return tileName;
    }

    @Override
    public void realmSet$layerName(String value) {
        layerName = value;
    }

    @Override
    public void realmSet$rawImage(byte[] value) {
        rawImage = value;
    }

    @Override
    public void realmSet$tileDate(Date value) {
        tileDate = value;
    }

    @Override
    public void realmSet$tileName(String value) {
        tileName = value;
    }
}
