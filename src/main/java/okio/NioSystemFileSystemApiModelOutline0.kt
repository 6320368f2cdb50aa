/*
 * Static helpers that create an Android CloseGuard or an incomplete CompletableFuture, and read
 * per-class entries from a ClassValue.
 */
package okio

import android.util.CloseGuard
import java.util.concurrent.CompletableFuture

object NioSystemFileSystemApiModelOutline0 {
  @JvmStatic
  fun newCloseGuard(): CloseGuard = CloseGuard()

  /**
   * ClassValue.get runs computeValue on the first lookup for each class, then returns the cached
   * value.
   */
  @JvmStatic
  fun getFromCtorCache(
    obj: ClassValue<*>,
    clazz: Class<*>,
  ): Any? = obj.get(clazz)

  @JvmStatic
  fun getFromClassValueCache(
    obj: ClassValue<*>,
    clazz: Class<*>,
  ): Any? = obj.get(clazz)

  @JvmStatic
  fun getFromParametrizedCache(
    obj: ClassValue<*>,
    clazz: Class<*>,
  ): Any? = obj.get(clazz)

  @JvmStatic
  fun newCompletableFuture(): CompletableFuture<Any?> = CompletableFuture()
}
