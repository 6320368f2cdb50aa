/*
 * Supplies map tiles for a layer, first from a Realm cache and otherwise by downloading them with
 * OkHttp. startFetchForTile builds a cache key from layer, level, x, y and, when tileTimes is
 * filled, a frame time. A cache hit is decoded and handed to the layer thread. A miss turns the
 * tile coordinates into a URL, fetches it asynchronously, stores decodable images back into Realm
 * and reports the bitmap, or null on any failure, through layer.loadedTile.
 */
package com.tordetor.NOAA_Now;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.mousebird.maply.MaplyBaseController;
import com.mousebird.maply.MaplyImageTile;
import com.mousebird.maply.MaplyTileID;
import com.mousebird.maply.QuadImageTileLayerInterface;
import com.mousebird.maply.RemoteTileInfo;
import com.mousebird.maply.RemoteTileSource;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * WMS Tile Source
 *
 */
public class WMSTTileSource extends RemoteTileSource {

    /**
     * Frame times filled by other code; startFetchForTile indexes it by frame number.
     */
    public final ArrayList<String> tileTimes = new ArrayList<>();
    private final String baseURL;
    private final String ext;
    private final String layerName;
    private boolean keepTiles;

    private final OkHttpClient okhttpClient;

    private RealmConfiguration baseConfig;


    public WMSTTileSource(MaplyBaseController maplyBaseController, RemoteTileInfo info, MapView activity, LayerData layerData) {
        super(maplyBaseController, info);

        try {
            // Building the configuration throws IllegalStateException when Realm has not been
            // initialised yet, so the catch initialises it and builds again.
            baseConfig = new RealmConfiguration.Builder().name("baserealm.realm").schemaVersion(2).deleteRealmIfMigrationNeeded().build();
        }
        catch (IllegalStateException e) {
            Realm.init(activity.getApplicationContext());
            baseConfig = new RealmConfiguration.Builder().name("baserealm.realm").schemaVersion(2).deleteRealmIfMigrationNeeded().build();
        }

        // Only layers whose type is "base" may keep tiles, and only at low zoom levels.
        keepTiles = layerData.layerType.equals("base");
        layerName = layerData.title;
        baseURL = layerData.url;
        ext = "." + layerData.ext;

        okhttpClient = ((NOAANowApp) activity.getApplication()).getOkhttpClient();

    }

    @Override
    public void startFetchForTile(final QuadImageTileLayerInterface layer, final MaplyTileID tileID, final int frame) {

        String tileName, tileFrame = "";

        if (tileTimes.isEmpty()) {
            // Without frame times the key has no time suffix, so one cached image serves each tile
            // position.
            tileName = layerName + "_" + tileID.level + "_" + tileID.x + "_" + tileID.y;
        } else {
            if (frame > -1) {
                tileFrame = tileTimes.get(frame);

            } else {
                // A negative frame falls back to the last time in the list.
                tileFrame = tileTimes.get(tileTimes.size() - 1);
            }
            tileName = layerName + "_" + tileID.level + "_" + tileID.x + "_" + tileID.y + "_" + tileFrame;
        }

        // This instance belongs to the calling thread and is closed at the end of the method; the
        // download callback opens its own.
        Realm realm = Realm.getInstance(baseConfig);

        TileObject tile = realm.where(TileObject.class).equalTo("tileName", tileName).findFirst();

        // A cached entry with image bytes is decoded here and no request is made.
        if (tile != null && tile.realmGet$rawImage() != null) {

            BitmapFactory.Options options = new BitmapFactory.Options();

            final Bitmap bm = BitmapFactory.decodeByteArray(tile.realmGet$rawImage(), 0, tile.realmGet$rawImage().length, options);

            layer.getLayerThread().addTask(() -> {
                MaplyImageTile maplyTile = new MaplyImageTile(bm);
                layer.loadedTile(tileID, frame, maplyTile);
            }, true);

        } else {

            // Slippy Map uses a different y, so calculate it
            int y = (1 << tileID.level) - tileID.y - 1;

            // For example, level 3 with x 4 and tile y 2 gives y = 8 - 2 - 1 = 5, and those values
            // fill the {x}, {y} and {z} placeholders before the extension is appended.
            String tileURLString = baseURL.replace("{x}", "" + tileID.x).replace("{y}", "" + y).replace("{z}", "" + tileID.level) + ext;

            if (frame > -1 || !tileTimes.isEmpty()) {

                // The frame time is spliced in after "default": first ends with that word, and
                // last starts one character past it, so the result reads "default/<time>/<rest>".
                int indexOfDefault = tileURLString.indexOf("default");

                if (indexOfDefault > 0) {
                    String first = tileURLString.substring(0, indexOfDefault + 7);
                    String last = tileURLString.substring(indexOfDefault + 8);

                    tileURLString = first + "/" + tileFrame + "/" + last;
                }
            }

            // Base-layer tiles below level 9 get a null layerName; all others are tagged "C".
            final boolean keepTile = keepTiles && (tileID.level < 9);

            synchronized (this) {

                Request request = new Request.Builder().url(tileURLString).build();

                final String tileKey = tileName;

                Call call = okhttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A failed request still reports the tile, with a null image.
                        layer.getLayerThread().addTask(() -> layer.loadedTile(tileID, frame, null), true);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                        // The callback runs on an OkHttp thread, so it opens its own Realm
                        // instance, which try-with-resources closes.
                        try (Realm realm = Realm.getInstance(baseConfig)) {

                            byte[] bytes = response.body().bytes();

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inScaled is off, so the bitmap keeps the downloaded pixel size.
                            options.inScaled = false;

                            final Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                            // Only bytes that decode to a bitmap are cached, so an error page is
                            // never stored as a tile.
                            if (bm != null) {

                                final TileObject tile = new TileObject();
                                tile.realmSet$tileName(tileKey);
                                tile.realmSet$rawImage(bytes);
                                tile.realmSet$tileDate(null);
                                tile.realmSet$layerName(keepTile ? null : "C");

                                // The write is asynchronous and inserts or replaces any entry with
                                // the same tileName.
                                realm.executeTransactionAsync(realm1 -> realm1.insertOrUpdate(tile));
                            }

                            layer.getLayerThread().addTask(() -> {
                                if (bm != null) {
                                    MaplyImageTile maplyTile = new MaplyImageTile(bm);
                                    layer.loadedTile(tileID, frame, maplyTile);
                                } else {
                                    layer.loadedTile(tileID, frame, null);
                                }
                            }, true);
                        } catch (Exception exc) {
                            // Any exception, whether from reading the body or from Realm, ends
                            // with a null tile so the layer does not wait forever.
                            layer.getLayerThread().addTask(() -> layer.loadedTile(tileID, frame, null), true);
                        }
                    }
                });
            }
        }
        realm.close();
    }
}
