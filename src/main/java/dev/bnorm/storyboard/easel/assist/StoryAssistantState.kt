/*
 * Pairs a StoryState with a snapshot-backed list of Caption notes, so composables that read the
 * list see changes to it.
 */
package dev.bnorm.storyboard.easel.assist

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import dev.bnorm.storyboard.easel.StoryState

class StoryAssistantState(val storyState: StoryState) {
    /** Notes for the presenter, listed under the previews; callers fill it. */
    val captions: SnapshotStateList<Caption> = mutableStateListOf()
}

class Caption(val text: String)
