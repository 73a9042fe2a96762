// Stand-in for androidx.datastore:datastore-preferences-rxjava3 (not served by the registry):
// builds a Preferences DataStore with the served datastore-preferences-core, in the file the
// real builder uses (files/datastore/NAME.preferences_pb), running on Schedulers.io().
package androidx.datastore.preferences.rxjava3

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.rxjava3.RxDataStore
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import java.io.File

/**
 * The scheduler is always Schedulers.io(), and there are no migrations or corruption handler; the
 * library builder offers setIoScheduler, addDataMigration and setCorruptionHandler.
 */
class RxPreferenceDataStoreBuilder(private val context: Context, private val name: String) {

    fun build(): RxDataStore<Preferences> {
        val io = Schedulers.io().asCoroutineDispatcher()
        val scope = CoroutineScope(io + SupervisorJob())
        val store = PreferenceDataStoreFactory.create(scope = scope) {
            File(context.applicationContext.filesDir, "datastore/$name.preferences_pb")
        }
        return RxDataStore.create(store, io)
    }
}
