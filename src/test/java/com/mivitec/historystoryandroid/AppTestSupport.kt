/*
 * Shared compose-rule extensions that drive MainActivity the way a user would. Most tests call
 * agreeAndWaitForData first: it records privacy consent and waits for the asset data to load. The
 * navigation helpers all tap by visible text and wait for idle afterwards, so each call leaves a
 * settled screen for the next one. openFromHome, openFromProfile and readStory build on openTab
 * and scrollToAndClick.
 */
package com.mivitec.historystoryandroid

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.DataStoreManager
import kotlinx.coroutines.runBlocking

/**
 * The test's own consent call, made after MainActivity started: the activity's flow picks it up
 * and shows the app. Then waits until the Application has loaded the assets.
 */
fun AndroidComposeTestRule<*, *>.agreeAndWaitForData() {
    // runBlocking keeps the test thread on the consent write until it returns, so the UI can react
    // before the wait below begins.
    runBlocking {
        DataStoreManager.setPrivacyPolicyAgreed(ApplicationProvider.getApplicationContext(), true)
    }
    // Throws if the data is not loaded within 10 s, failing the calling test early.
    waitUntil(10_000) { HistoryStoryApplication.dataManager.isLoaded }
    waitForIdle()
}

/** Taps a bottom bar tab by its label. */
fun AndroidComposeTestRule<*, *>.openTab(label: String) {
    // The tab role is matched as well as the label, so a text elsewhere on the page with the same
    // words is not tapped.
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    waitForIdle()
}

/** Scrolls the current page's list to the entry with this text and taps it. */
fun AndroidComposeTestRule<*, *>.scrollToAndClick(text: String) {
    // Precondition: the wanted entry lives in the first scrollable node on the page. onNode then
    // requires exactly one match for the text.
    onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
    onNode(hasText(text)).performClick()
    waitForIdle()
}

/** Opens a feature route from Home's entry, titled with its Screen label. */
fun AndroidComposeTestRule<*, *>.openFromHome(label: String) {
    openTab("首页")
    scrollToAndClick(label)
}

/** Opens one of Profile's items by its title. */
fun AndroidComposeTestRule<*, *>.openFromProfile(title: String) {
    openTab("我的")
    scrollToAndClick(title)
}

/** Opens the story's detail from Discover (which records the read), optionally marks it mastered, and goes back. */
fun AndroidComposeTestRule<*, *>.readStory(title: String, master: Boolean = false) {
    openTab("发现")
    scrollToAndClick(title)
    // Mastery is marked on the detail page before going back, so the read and the mastery are
    // recorded in the same visit.
    if (master) onNodeWithText("标记掌握").performClick()
    activity.onBackPressedDispatcher.onBackPressed()
    waitForIdle()
}
