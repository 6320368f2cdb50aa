/*
 * Specialises Element for Location values, passing the location straight to its constructor.
 */
package io.vallelin.utils.android.location

import io.vallelin.utils.core.coroutines.base.Element

class LocationElement(location: Location) : Element<Location>(location)
