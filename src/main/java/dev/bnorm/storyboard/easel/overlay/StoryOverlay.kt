/*
 * Draws the current frame full-size, with an overlay on top whose elements show only while the
 * pointer hovers the story. The outer Box tracks hover through an interaction source and hands
 * that hovered state to a scope. The scope's overlayElement decides at placement time whether each
 * wrapped element is placed. The scope also forwards BoxScope, so overlay content can align itself
 * within the same Box.
 */
package dev.bnorm.storyboard.easel.overlay

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import dev.bnorm.storyboard.easel.ScenePreview
import dev.bnorm.storyboard.easel.StoryState

interface StoryOverlayScope : BoxScope {
    /** Shows the element while the pointer is over the story, and hides it when the pointer leaves. */
    fun overlayElement(modifier: Modifier): Modifier
}

/**
 * Shows the story's current frame, with [overlay] over it.
 */
@Composable
fun StoryOverlay(
    storyState: StoryState,
    modifier: Modifier = Modifier,
    overlay: @Composable StoryOverlayScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Becomes true when the pointer enters the Box and false when it leaves, as reported by
    // hoverable below.
    val hovered = interactionSource.collectIsHoveredAsState()
    Box(modifier.fillMaxSize().hoverable(interactionSource), contentAlignment = Alignment.Center) {
        ScenePreview(storyState.storyboard, storyState.currentIndex)
        // Keyed on the BoxScope, so one scope object is reused across recompositions while the
        // same Box is shown.
        val scope = remember(this) { StoryOverlayScopeImpl(this, hovered) }
        scope.overlay()
    }
}

private class StoryOverlayScopeImpl(
    boxScope: BoxScope,
    private val visible: State<Boolean>,
) : StoryOverlayScope, BoxScope by boxScope {
    // A hidden element is measured but not placed, so it neither shows nor takes clicks.
    override fun overlayElement(modifier: Modifier): Modifier = modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        layout(placeable.width, placeable.height) {
            // visible is read during placement, so a change in hover re-places the element without
            // recomposing the overlay content.
            if (visible.value) placeable.place(0, 0)
        }
    }
}
