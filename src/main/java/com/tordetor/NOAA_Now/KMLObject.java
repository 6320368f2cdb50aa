/*
 * Pairs a fresh VectorInfo with a fresh VectorObject. Both fields are final, so each instance
 * keeps the same pair while their contents can change.
 */
package com.tordetor.NOAA_Now;

import com.mousebird.maply.VectorInfo;
import com.mousebird.maply.VectorObject;

public class KMLObject {
    public final VectorInfo vectorInfo;
    public final VectorObject object;

    public KMLObject() {
        vectorInfo = new VectorInfo();
        object = new VectorObject();
    }
}
