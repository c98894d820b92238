/*
 * Models a story as scenes that draw frames by number, flattened into one sorted list of frame
 * indices that the easel code searches to step through frames.
 */
package dev.bnorm.storyboard

import androidx.compose.runtime.Composable

/**
 * The frames of a story in order, grouped in scenes. Each scene draws any one of its frames.
 */
class Storyboard(val scenes: List<Scene>) {
    class Scene(
        val frameCount: Int,
        val content: @Composable (frame: Int) -> Unit,
    )

    /**
     * A frame of the story: ordered by scene, then by frame within the scene.
     */
    data class Index(val scene: Int, val frame: Int) : Comparable<Index> {
        /**
         * Orders indices the same way the indices list is built, so that list stays sorted for
         * binarySearch; scenes of 3 and 2 frames give (0,0), (0,1), (0,2), (1,0), (1,1).
         */
        override fun compareTo(other: Index): Int = compareValuesBy(this, other, Index::scene, Index::frame)
    }

    /** Every frame's index, in order. */
    val indices: List<Index> = scenes.flatMapIndexed { sceneIndex, scene -> List(scene.frameCount) { frame -> Index(sceneIndex, frame) } }
}
