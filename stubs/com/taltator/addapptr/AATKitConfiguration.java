// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration extends AATKitRuntimeConfiguration {
    final Application application;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }
}
