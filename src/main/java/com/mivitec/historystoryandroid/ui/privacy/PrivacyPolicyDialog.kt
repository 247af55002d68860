package com.mivitec.historystoryandroid.ui.privacy

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mivitec.historystoryandroid.R

/**
 * 首次启动时的隐私政策确认对话框
 */
@Composable
fun PrivacyPolicyDialog(
    onAgree: () -> Unit,
    onDisagree: () -> Unit,
    onViewPrivacyPolicy: () -> Unit
) {
    AlertDialog(
        // 必须明确选择同意或不同意，点击外部不关闭
        onDismissRequest = {},
        title = { Text(stringResource(R.string.privacy_policy_title)) },
        text = {
            Column {
                Text(stringResource(R.string.privacy_policy_agree))
                TextButton(onClick = onViewPrivacyPolicy) {
                    Text(stringResource(R.string.view_full_privacy_policy))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onAgree) { Text(stringResource(R.string.agree)) }
        },
        dismissButton = {
            TextButton(onClick = onDisagree) { Text(stringResource(R.string.disagree)) }
        }
    )
}
