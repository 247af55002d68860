/*
 * Stores whether the user agreed to the privacy policy as one Boolean in the preferences DataStore
 * named "settings", which the delegate creates once for this name. Writes go through the suspend
 * edit call, and reads return a Flow that emits false until a value has been stored.
 */
package com.mivitec.historystoryandroid.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object DataStoreManager {
    
    private val PRIVACY_POLICY_AGREED_KEY = booleanPreferencesKey("privacy_policy_agreed")
    
    suspend fun setPrivacyPolicyAgreed(context: Context, agreed: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[PRIVACY_POLICY_AGREED_KEY] = agreed
        }
    }
    
    fun getPrivacyPolicyAgreedFlow(context: Context): Flow<Boolean> {
        return context.dataStore.data.map { preferences ->
            preferences[PRIVACY_POLICY_AGREED_KEY] ?: false
        }
    }
}
