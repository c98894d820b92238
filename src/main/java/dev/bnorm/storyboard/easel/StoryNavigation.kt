/*
 * Turns arrow-key presses into one-frame moves of a StoryState, keeping the coroutine of the
 * latest move so the next press can cancel it before starting its own.
 */
package dev.bnorm.storyboard.easel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import dev.bnorm.storyboard.AdvanceDirection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Moves the story with the arrow keys: Right and Down forward, Left and Up back. Like the overlay's
 * buttons, a new key press cancels the advance in flight and restarts it from the latest request.
 */
@Composable
fun Modifier.onStoryNavigation(storyState: StoryState): Modifier {
    val scope = rememberCoroutineScope()
    // Remembered so the running job survives recomposition; it is null when no move is in flight.
    val jobState = remember { mutableStateOf<Job?>(null) }
    return onKeyEvent { event ->
        val direction = when (event.key) {
            Key.DirectionRight, Key.DirectionDown -> AdvanceDirection.Forward
            Key.DirectionLeft, Key.DirectionUp -> AdvanceDirection.Backward
            else -> return@onKeyEvent false
        }
        // Only KeyDown starts a move, yet both the KeyDown and the KeyUp of an arrow key return
        // true below, so neither reaches other handlers; other keys return false and pass on.
        if (event.type == KeyEventType.KeyDown) {
            jobState.value?.cancel()
            jobState.value = scope.launch {
                storyState.advance(direction)
                // Cleared only when the move finishes; a cancelled job never gets here, and the
                // press that cancelled it has already stored its own job.
                jobState.value = null
            }
        }
        true
    }
}
