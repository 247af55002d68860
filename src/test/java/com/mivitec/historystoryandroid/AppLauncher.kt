/*
 * Lets the app's screen be dumped from a plain main method. main runs the single Robolectric test
 * through JUnitCore, prints any failure traces to stderr and turns the result into the process
 * exit status. The test itself launches MainActivity through the compose rule, waits for data
 * loading and prints the whole semantics tree.
 */
package com.mivitec.historystoryandroid

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.printToString
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as Android does: the Application, then the launcher activity, under Robolectric,
 * and prints what every window on screen shows. Run with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The Application loads the assets off the main thread; give it time before reading the screen.
        runCatching { composeRule.waitUntil(10_000) { HistoryStoryApplication.dataManager.isLoaded } }
        composeRule.waitForIdle()
        // Int.MAX_VALUE removes the depth limit so every nested node is printed.
        println(composeRule.onAllNodes(isRoot()).printToString(maxDepth = Int.MAX_VALUE))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Exit status 0 only when the run succeeded, otherwise 1, so shell callers can detect
            // failure.
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
