/*
 * Draws a rounded overlay panel with back and forward arrow buttons that step a StoryState through
 * its storyboard. Each click cancels any advance still running from an earlier click, then
 * launches a new one in a coroutine scope tied to this composition. Both buttons share one job
 * slot. Each button is disabled at its end of the storyboard, judged by the target index.
 */
package dev.bnorm.storyboard.easel.overlay

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.dp

import dev.bnorm.storyboard.AdvanceDirection
import dev.bnorm.storyboard.easel.StoryState

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun StoryOverlayScope.OverlayNavigation(
    storyState: StoryState,
    alignment: Alignment = Alignment.BottomEnd,
) {
    val scope = rememberCoroutineScope()
    // Shared by both buttons, so a Previous click cancels an unfinished Next advance and vice
    // versa.
    val jobState = remember { mutableStateOf<Job?>(null) }
    val indices = storyState.storyboard.indices
    Surface(
        modifier = overlayElement(Modifier.align(alignment).padding(16.dp).clip(RoundedCornerShape(8.dp))),
    ) {
        Row {
            // Keyed on scope and storyState so the click lambda keeps its identity across
            // recompositions and is rebuilt only when either changes.
            val onPrevious = remember(scope, storyState) {
                {
                    jobState.value?.cancel()
                    jobState.value = scope.launch {
                        storyState.advance(AdvanceDirection.Backward)
                        // Runs only if the advance returns normally; a cancelled job skips it, and
                        // by then a newer job already holds the slot.
                        jobState.value = null
                    }
                }
            }
            IconButton(
                text = "Previous",
                icon = Icons.AutoMirrored.Rounded.ArrowBack,
                enabled = storyState.targetIndex > indices.first(),
                onClick = onPrevious,
            )
            val onNext = remember(scope, storyState) {
                {
                    jobState.value?.cancel()
                    jobState.value = scope.launch {
                        storyState.advance(AdvanceDirection.Forward)
                        jobState.value = null
                    }
                }
            }
            IconButton(
                text = "Next",
                icon = Icons.AutoMirrored.Rounded.ArrowForward,
                enabled = storyState.targetIndex < indices.last(),
                onClick = onNext,
            )
        }
    }
}

@Composable
private fun IconButton(
    text: String,
    icon: ImageVector,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Resolves to Material's IconButton, since this overload takes text and icon parameters that
    // are not passed here.
    IconButton(onClick, enabled = enabled) {
        Icon(
            imageVector = icon,
            contentDescription = text,
            modifier = Modifier.pointerHoverIcon(PointerIcon.Hand),
        )
    }
}
