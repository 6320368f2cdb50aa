/*
 * Declares an empty sealed class generic in ELEMENT, which closes its subclass hierarchy.
 */
package io.vallelin.utils.core.coroutines.base

sealed class ChannelElement<ELEMENT>
