package storage.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * A corruption handler implementation that simply rethrows the [CorruptionException]. This causes
 * the DataStore to crash. Use [ProducingCorruptionHandler] to create a corruption handler that
 * resets the state and allows the app to continue.
 */
class RethrowingCorruptionHandler<T> : CorruptionHandler<T> {

  /**
   * No value is ever returned, and the same exception propagates to the DataStore unchanged.
   */
  override suspend fun handleCorruption(ex: CorruptionException): T {
    throw ex
  }
}
