// Stand-in for androidx.datastore:datastore-rxjava3 (not served by the registry): the RxJava face
// of a DataStore, handing the work on to the served DataStore (datastore-core) through
// kotlinx-coroutines-rx3. Only the members the app calls.
package androidx.datastore.rxjava3

import androidx.datastore.core.DataStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

/**
 * Unlike the library class, which is a Disposable built from a CoroutineScope, this stub takes a
 * bare context and has no dispose.
 */
class RxDataStore<T : Any> internal constructor(
    private val delegate: DataStore<T>,
    private val context: CoroutineContext
) {
    /** The stored value, then each new value. */
    fun data(): Flowable<T> = delegate.data.asFlowable(context)

    /** Replaces the value with the one the transform gives (writes are serialised). */
    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        rxSingle(context) { delegate.updateData { transform.apply(it).await() } }

    companion object {
        @JvmStatic
        fun <T : Any> create(delegate: DataStore<T>, context: CoroutineContext): RxDataStore<T> = RxDataStore(delegate, context)
    }
}
