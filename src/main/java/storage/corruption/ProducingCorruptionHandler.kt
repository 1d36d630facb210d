package storage.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

/**
 * A corruption handler implementation that uses [produceNewData] to generate reset data after a
 * DataStore is found to have a [CorruptionException]. This will allow the app to continue
 * but will reset the state of the data store. Use [RethrowingCorruptionHandler] to create a
 * corruption handler that causes the DataStore to crash on corruption.
 */
class ProducingCorruptionHandler<T>(private val produceNewData: (CorruptionException) -> T) :
  CorruptionHandler<T> {

  /**
   * The value returned by produceNewData is the reset data. If produceNewData throws, that
   * exception propagates instead.
   */
  override suspend fun handleCorruption(ex: CorruptionException): T = produceNewData.invoke(ex)
}
