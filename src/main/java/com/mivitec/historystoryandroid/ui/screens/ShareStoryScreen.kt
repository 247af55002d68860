/*
 * Builds a share image for one Story, previews it, and offers to save it to the album or share it
 * with a short caption. A LaunchedEffect keyed on the story decodes an icon, calls
 * ShareImageGenerator.generate and writes the result into page-level state. The preview box and
 * both buttons read shareBitmap and isGenerating. Save outcomes are written to showSaveSuccess or
 * saveError, and each of these drives an AlertDialog that clears it on dismiss. buildShareText
 * supplies the caption passed to ShareUtils.shareImage.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.R
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.share.ShareImageGenerator
import com.mivitec.historystoryandroid.ui.share.ShareUtils
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 分享典故（支持生成图片与文本）。
 * - ShareImageGenerator: 根据典故内容与 App 图标生成分享图。
 * - UI: 上方预览图，下方按钮（保存到相册/分享图片）。
 */
@Composable
fun ShareStoryScreen(navController: NavHostController?, story: Story) {
    // context is handed to ShareUtils for both saving and sharing.
    val context = LocalContext.current
    // res is used only to decode the icon drawables inside the effect.
    val res = LocalResources.current

    // 将状态声明在页面级，后续由 effect 注入动态图片
    var shareBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // isGenerating starts false and the effect runs after the first composition, so the first
    // frame shows the "暂未生成图片" placeholder before the spinner appears.
    var isGenerating by remember { mutableStateOf(false) }
    // While this is true, the success dialog is shown until it is dismissed or confirmed.
    var showSaveSuccess by remember { mutableStateOf(false) }
    // A non-null value is both the error dialog's message and its visibility flag.
    var saveError by remember { mutableStateOf<String?>(null) }

    // 绘制分享图预览与动态生成封面图（加载 App 图标）
    LaunchedEffect(story) {
        // While the image is generated, the preview shows the spinner and both buttons stay
        // disabled until the share image exists.
        isGenerating = true
        // 优先使用完整 App 图标（drawable/app_icon_256），为空则回退为前景图标（drawable/ic_launcher_foreground）
        val appIcon = try {
            // decodeResource returns null when the resource cannot be decoded, and the catch turns
            // thrown exceptions into null as well, so both kinds of failure lead to the fallback.
            BitmapFactory.decodeResource(res, R.drawable.app_icon_256)
        } catch (e: Exception) {
            null
        }
        // The foreground icon is decoded even when appIcon succeeded; in that case its result is
        // simply not used.
        val foregroundIcon = try {
            BitmapFactory.decodeResource(res, R.drawable.ic_launcher_foreground)
        } catch (e: Exception) {
            null
        }
        // If both decodes fail, icon is null and generate receives a null brandIconBitmap.
        val icon = appIcon ?: foregroundIcon
        // Assigning the state triggers a recomposition that swaps the spinner for the preview.
        shareBitmap = ShareImageGenerator.generate(story, brandIconBitmap = icon)
        // Clearing the flag after the bitmap is set means the buttons become enabled only once a
        // bitmap exists.
        isGenerating = false
    }

    // innerPadding from the Scaffold keeps the scrolling preview clear of the top and bottom bars.
    Scaffold(
        topBar = {
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(AppSpacing.large.dp), verticalAlignment = Alignment.CenterVertically) {
                // With a null navController the back button does nothing.
                IconButton(onClick = { navController?.navigateUp() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                }
                Text(text = "分享典故", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.padding(start = AppSpacing.medium.dp))
            }
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(AppSpacing.large.dp),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 保存到相册：成功后弹窗提示，失败时显示错误信息
                OutlinedButton(
                    onClick = {
                        val bmp = shareBitmap
                        if (bmp != null) {
                            // A null uri and a thrown exception are reported differently: the
                            // first gets a fixed hint about storage permission, the second gets
                            // the exception text.
                            try {
                                val uri = ShareUtils.saveBitmapToAlbum(context, bmp)
                                if (uri != null) {
                                    showSaveSuccess = true
                                } else {
                                    saveError = "保存失败，请重试或检查存储权限"
                                }
                            } catch (e: Exception) {
                                // When the exception has no message, "未知错误" is shown instead.
                                saveError = "保存失败：${e.message ?: "未知错误"}"
                            }
                        } else {
                            // The button is disabled while shareBitmap is null, so this branch
                            // guards only the local snapshot taken above.
                            saveError = "暂无可保存图片"
                        }
                    },
                    enabled = !isGenerating && shareBitmap != null,
                    modifier = Modifier.weight(1f)
                ) {
                    Text("保存到相册")
                }
                // 分享图片：将预览图写入缓存后连同摘要文本分享
                Button(
                    onClick = {
                        val bmp = shareBitmap
                        if (bmp != null) {
                            // The bitmap is written to the cache first because shareImage needs a
                            // uri that points at the stored file.
                            val uri = ShareUtils.saveBitmapToCache(context, bmp)
                            // The caption is rebuilt on each tap from the current story.
                            val text = buildShareText(story)
                            ShareUtils.shareImage(context, uri, text)
                        }
                    },
                    enabled = shareBitmap != null && !isGenerating,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) { Text("分享图片") }
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 预览区域
            Spacer(Modifier.height(AppSpacing.large.dp))
            // The Box centres whichever of the three states (spinner, preview or placeholder) is
            // shown.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The delegated state is copied into a local val so the null check below can
                // smart-cast it.
                val bmp = shareBitmap
                // The spinner check comes before the bitmap check, so while isGenerating is true a
                // stale bitmap from the previous story is never shown.
                if (isGenerating) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = MaterialTheme.colorScheme.primary)
                        Text("正在生成分享图片…", color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(start = AppSpacing.small.dp))
                    }
                } else if (bmp != null) {
                    // For example, a 1080×1920 bitmap gives 0.5625, so at a width of 360dp the
                    // preview is 640dp tall and is never cropped.
                    val aspectRatio = bmp.width.toFloat() / bmp.height.toFloat()
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = "分享图片预览",
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio)
                    )
                } else {
                    Text("暂未生成图片", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }

            // This adds space below the preview so the end of the scrolled content is not crowded
            // against the bottom bar.
            Spacer(Modifier.height(AppSpacing.xLarge.dp))

            // 保存结果提示
            if (showSaveSuccess) {
                // The dialog is declared inside the Column, but AlertDialog draws in its own
                // window, so this does not affect the layout.
                AlertDialog(
                    onDismissRequest = { showSaveSuccess = false },
                    confirmButton = { Button(onClick = { showSaveSuccess = false }) { Text("好的") } },
                    title = { Text("成功") },
                    text = { Text("图片已保存到相册") }
                )
            }
            // 保存错误提示
            saveError?.let {
                // it is the current saveError text; setting saveError to null removes the dialog.
                AlertDialog(
                    onDismissRequest = { saveError = null },
                    confirmButton = { Button(onClick = { saveError = null }) { Text("好的") } },
                    title = { Text("提示") },
                    text = { Text(it) }
                )
            }
        }
    }
}

/**
 * 分享文本：标题、简介与释义摘要（各自超过 60 字时截断）
 */
private fun buildShareText(story: Story): String {
    // The title is included whole, with only blank titles left out.
    val title = story.title
    // A summary of 75 characters becomes its first 60 characters plus "…"; one of exactly 60
    // characters gets no ellipsis.
    val summary = story.summary
    // Meaning follows the same 60-character rule as summary.
    val meaning = story.meaning
    // listOfNotNull drops blank parts, and the rest are joined with a space followed by a newline;
    // if all three are blank, the result is an empty string.
    return listOfNotNull(
        if (title.isNotBlank()) "《$title》" else null,
        if (summary.isNotBlank()) "简介：" + summary.take(60) + (if (summary.length > 60) "…" else "") else null,
        if (meaning.isNotBlank()) "释义：" + meaning.take(60) + (if (meaning.length > 60) "…" else "") else null
    ).joinToString(" \n")
}
