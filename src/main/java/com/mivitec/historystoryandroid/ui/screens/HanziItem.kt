package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.ui.navigation.Screen
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Composable
fun LazyItemScope.HanziItem(
    index: Int,
    items: List<HanziEntry>,
    navController: NavHostController,
) {
    // Throws if index is outside items.
    val common = items[index]
    val itemModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
    // Remembered per entry and controller, so the row does not get a new lambda on every
    // recomposition.
    val itemClick =
        remember(common, navController) {
            {
                // URL-encoding keeps reserved characters in the route segment intact, e.g. "历"
                // becomes "%E5%8E%86".
                navController.navigate(
                    Screen.HanziDetail.route + "/" + URLEncoder.encode(common.base.char, StandardCharsets.UTF_8.toString())
                )
            }
        }
    HanziResultRow(common = common, modifier = itemModifier, onClick = itemClick)
}
