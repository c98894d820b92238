/*
 * Maps the story's sorted frame indices onto slider positions. The thumb follows currentIndex as
 * an animation passes each frame, and a drag starts animateTo to the chosen frame, cancelling the
 * move an earlier drag started.
 */
package dev.bnorm.storyboard.easel.assist

import androidx.compose.material.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.bnorm.storyboard.easel.StoryState
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * A slider with one stop per frame, sitting at the current frame. Moving it takes the story to the
 * chosen frame, one move in flight at a time.
 */
@Composable
fun StorySlider(storyState: StoryState) {
    val scope = rememberCoroutineScope()
    val jobState = remember { mutableStateOf<Job?>(null) }
    val indices = storyState.storyboard.indices
    // Positions run from 0 to lastIndex with one stop per frame: for 4 frames, 2 steps between the
    // ends give stops 0, 1, 2, 3; a single frame gives 0 steps rather than -1.
    Slider(
        value = indices.binarySearch(storyState.currentIndex).toFloat(),
        onValueChange = { value ->
            val index = indices[value.roundToInt()]
            if (index != storyState.targetIndex) {
                // Reached only when the rounded stop differs from the target, so a drag that stays
                // within one stop does not restart the move.
                jobState.value?.cancel()
                jobState.value = scope.launch {
                    storyState.animateTo(index)
                    jobState.value = null
                }
            }
        },
        valueRange = 0f..indices.lastIndex.toFloat(),
        steps = (indices.size - 2).coerceAtLeast(0),
    )
}
