package com.mivitec.historystoryandroid

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.DataStoreManager
import kotlinx.coroutines.runBlocking

/**
 * The test's own consent call, made after MainActivity started: the activity's flow picks it up
 * and shows the app. Then waits until the Application has loaded the assets.
 */
fun AndroidComposeTestRule<*, *>.agreeAndWaitForData() {
    runBlocking {
        DataStoreManager.setPrivacyPolicyAgreed(ApplicationProvider.getApplicationContext(), true)
    }
    waitUntil(10_000) { HistoryStoryApplication.dataManager.isLoaded }
    waitForIdle()
}
