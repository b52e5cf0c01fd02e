package storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/** The app's stored settings. */
class PreferenceStore(val dataStore: DataStore<Preferences>)
