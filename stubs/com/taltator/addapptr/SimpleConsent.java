// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

public class SimpleConsent {
    private final NonIABConsent nonIABConsent;

    public SimpleConsent(NonIABConsent nonIABConsent) {
        this.nonIABConsent = nonIABConsent;
    }
}
