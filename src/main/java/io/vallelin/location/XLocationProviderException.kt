package io.vallelin.location

/**
 * Generic [XLocationProvider] exception.
 */
class XLocationProviderException(message: String,
                                 throwable: Throwable = Throwable(message)):
        Exception(message, throwable)
