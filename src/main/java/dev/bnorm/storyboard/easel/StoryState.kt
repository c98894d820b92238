/*
 * Holds the frame a story shows and the frame it is heading to, as Compose state. advance steps
 * one frame from the target, and animateTo walks currentIndex frame by frame along the sorted
 * indices while reporting distance and progress. Callers cancel a running move to restart it, and
 * the restart begins from the frame the cancelled move reached.
 */
package dev.bnorm.storyboard.easel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.bnorm.storyboard.AdvanceDirection
import dev.bnorm.storyboard.Storyboard
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.sign

class StoryState(val storyboard: Storyboard) {
    /** The frame shown now. */
    var currentIndex by mutableStateOf(storyboard.indices.first())
        private set

    /** The frame the story is heading to; equal to [currentIndex] at rest. */
    var targetIndex by mutableStateOf(currentIndex)
        private set

    /** How many frames the running move spans from where it started. */
    var advancementDistance by mutableFloatStateOf(0f)
        private set

    /** How far the running move has come, fractional within a step; equal to [advancementDistance] when done. */
    var advancementProgress by mutableFloatStateOf(0f)
        private set

    /**
     * Moves one frame on from [targetIndex] in [direction], none past either end, so that moves
     * cancelled and restarted in a row go on one frame each.
     */
    suspend fun advance(direction: AdvanceDirection) {
        val indices = storyboard.indices
        // targetIndex is always taken from indices, so the search finds it; with 4 frames and the
        // target at position 3, Forward gives 4, which is coerced back to 3.
        val next = indices.binarySearch(targetIndex) + if (direction == AdvanceDirection.Forward) 1 else -1
        animateTo(indices[next.coerceIn(indices.indices)])
    }

    /**
     * Animates frame by frame to [index], [currentIndex] passing each frame on the way. A cancelled
     * move stays where it stopped, and the next one starts from there.
     */
    suspend fun animateTo(index: Storyboard.Index) {
        // Set before animating, so an advance that cancels this move steps from the new target,
        // not from the frame shown.
        targetIndex = index
        val indices = storyboard.indices
        val from = indices.binarySearch(currentIndex)
        val distance = indices.binarySearch(index) - from
        advancementDistance = abs(distance).toFloat()
        advancementProgress = 0f
        animate(0f, advancementDistance, animationSpec = tween(FRAME_MILLIS * abs(distance), easing = LinearEasing)) { value, _ ->
            advancementProgress = value
            // ceil shows the next frame as soon as progress leaves the previous whole number: from
            // position 0 with distance 3, a value of 1.5 gives position 2; with distance -2, a
            // value of 0.5 gives from - 1.
            currentIndex = indices[from + distance.sign * ceil(value).toInt()]
        }
    }

    private companion object {
        const val FRAME_MILLIS = 300
    }
}
