/*
 * Shows the privacy policy screen full-size inside the app theme as its own activity. Other code
 * builds the launch intent with makeIntent and starts it, and the screen's back action ends the
 * activity.
 */
package com.mivitec.historystoryandroid.ui.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.mivitec.historystoryandroid.ui.theme.HistoryStoryAndroidTheme

/**
 * 隐私政策详情页
 */
class PrivacyPolicyActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HistoryStoryAndroidTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // finish() closes this activity, so the user goes back to the activity that
                    // launched it.
                    PrivacyPolicyScreen(onBackClick = { finish() })
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent for this class with no extras, since the screen takes no
         * input.
         */
        fun makeIntent(context: Context): Intent = Intent(context, PrivacyPolicyActivity::class.java)
    }
}
