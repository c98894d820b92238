/*
 * Draws one frame of a storyboard inside a 16:9 box, clipped so a scene cannot paint outside it.
 */
package dev.bnorm.storyboard.easel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import dev.bnorm.storyboard.Storyboard

/**
 * Draws the frame at [index], at a fixed aspect ratio so that its height follows its width.
 */
@Composable
fun ScenePreview(storyboard: Storyboard, index: Storyboard.Index) {
    Box(Modifier.aspectRatio(16f / 9f).clipToBounds()) {
        // The index must name an existing scene; its frame number is passed on unchanged for that
        // scene's content to draw.
        storyboard.scenes[index.scene].content(index.frame)
    }
}
