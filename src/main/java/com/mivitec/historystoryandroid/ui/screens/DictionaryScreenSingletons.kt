/*
 * Keeps the dictionary screens' composable lambdas as properties of one object, so each is created
 * once and the same instance is passed on every recomposition. DictionaryScreen takes the search
 * back icon, placeholder, clear icon and help card, and the character detail screen takes its back
 * icon and spacer; the word detail pair mirrors those two. helpCard wraps helpCardContent. Each
 * lambda's receiver type matches the slot it fills: a plain slot, Card content, or a lazy list
 * item.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared, capture-free composable lambdas used by the dictionary screens.
internal object DictionaryScreenSingletons {
    /**
     * Content descriptions such as 返回 are what screen readers announce for these icons, which have
     * no visible text.
     */
    val searchBackIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBackIos, contentDescription = "返回")
    }

    /**
     * The hint lists one single character and one word because the screen looks up characters and
     * words separately.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            "输入汉字或词语，如“山”“登高”",
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Used only as IconButton content, so the button supplies the touch target and the click
     * handling.
     */
    val clearIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Clear, contentDescription = "清除")
    }

    /**
     * This is the Card content, so it takes the ColumnScope receiver that Card expects; the
     * receiver itself is never used. The 8.dp spacing separates the title, description and example
     * lines.
     */
    val helpCardContent: @Composable ColumnScope.() -> Unit =
        @Composable {
            // The 16.dp inner padding insets the text from the card edge, because the card adds
            // none itself.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The title sits in a Row so it stays centred vertically if more elements are
                // added beside it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "字典",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
                // This line and the examples below restate the screen's rule: one character means
                // character lookup, anything longer means word lookup.
                Text(
                    text = "支持查汉字与词语：输入单个汉字查字；输入词语查词。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = "示例：",
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold)
                )
                Text(
                    text = "• 输入「山」：查看汉字读音、释义、笔画等",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = "• 输入「登高」：查词语解释等",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

    /**
     * This is the same back icon as before, but a lambda of its own for the hanzi detail screen.
     */
    val hanziDetailBackIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBackIos, contentDescription = "返回")
    }

    /**
     * This is a list item with a 16.dp gap, since the card below has no vertical padding of its
     * own.
     */
    val hanziDetailSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        // The LazyItemScope receiver lets this be passed straight to item(content = …), as the
        // character detail list does at its top and bottom.
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * Identical to the other back icons, but a separate instance.
     */
    val wordDetailBackIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBackIos, contentDescription = "返回")
    }

    /**
     * Same 16.dp spacer as hanziDetailSpacer, typed so it can be used as a lazy list item.
     */
    val wordDetailSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The card gets only horizontal padding; the gaps above and below come from spacer items. Its
     * content is read when this composes, after the object has been initialised.
     */
    val helpCard: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // It uses elevated colours and a 4.dp default elevation, which set it apart from the
            // result rows, which use the default Card colours.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                elevation = CardDefaults.elevatedCardElevation(defaultElevation = 4.dp),
                content = DictionaryScreenSingletons.helpCardContent
            )
        }
}
