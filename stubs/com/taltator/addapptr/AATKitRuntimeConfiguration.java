// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {
    private SimpleConsent consent;

    public void setConsent(SimpleConsent consent) {
        this.consent = consent;
    }
}
