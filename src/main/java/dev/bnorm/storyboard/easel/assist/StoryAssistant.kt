/*
 * Builds a presenter's assistant screen for a storyboard: a timer, a slider, previews of the
 * current and next frames side by side, and a caption list below them. Every view reads from the
 * one StoryAssistantState, either its storyState or its captions list. The root surface takes the
 * focus and passes storyState to onStoryNavigation, so the screen can drive the story it shows.
 * Clicking the next-frame preview starts an animation on storyState and cancels any animation that
 * an earlier click started.
 */
package dev.bnorm.storyboard.easel.assist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import dev.bnorm.storyboard.Storyboard
import dev.bnorm.storyboard.easel.ScenePreview
import dev.bnorm.storyboard.easel.StoryState
import dev.bnorm.storyboard.easel.internal.requestFocus
import dev.bnorm.storyboard.easel.onStoryNavigation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
public fun StoryAssistant(
    assistantState: StoryAssistantState,
    modifier: Modifier = Modifier,
) {
    Surface(modifier.fillMaxSize().requestFocus().onStoryNavigation(assistantState.storyState)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                StoryTimer()
            }

            StorySlider(assistantState.storyState)

            // Both frame previews side by side, captions below them.
            val measurePolicy = remember {
                // The destructuring needs exactly three children, in the order given to Layout
                // below: current preview, next preview, then captions. For example, with maxWidth
                // 1000 and maxHeight 800, each preview may be up to 500 wide and the next preview
                // is placed at x=500. If the previews are 300 and 280 tall, the captions start at
                // y=300 with a maxHeight of 500. The layout always takes the full incoming maximum
                // size.
                MeasurePolicy { measurables, constraints ->
                    val (current, next, captions) = measurables
                    val previewWidth = constraints.maxWidth / 2
                    // Minimums are zeroed so that each preview may be smaller than the parent's
                    // minimum size.
                    val previewConstraints = constraints.copy(minWidth = 0, minHeight = 0, maxWidth = previewWidth)
                    val currentPlaceable = current.measure(previewConstraints)
                    val nextPlaceable = next.measure(previewConstraints)
                    val previewHeight = maxOf(currentPlaceable.height, nextPlaceable.height)
                    val captionsPlaceable = captions.measure(
                        constraints.copy(
                            minWidth = 0,
                            minHeight = 0,
                            maxHeight = (constraints.maxHeight - previewHeight).coerceAtLeast(0),
                        )
                    )
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        currentPlaceable.place(0, 0)
                        nextPlaceable.place(previewWidth, 0)
                        captionsPlaceable.place(0, previewHeight)
                    }
                }
            }
            Layout(
                content = {
                    CurrentFramePreview(assistantState.storyState)
                    NextFramePreview(assistantState.storyState)
                    Captions(assistantState.captions)
                },
                measurePolicy = measurePolicy,
            )
        }
    }
}

@Composable
private fun CurrentFramePreview(
    storyState: StoryState,
    modifier: Modifier = Modifier
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Current Frame", style = MaterialTheme.typography.h4)
        Spacer(Modifier.size(8.dp))

        // The progress bar matches the box size and is aligned to its bottom, so it sits in the
        // 2dp bottom padding strip of the preview instead of covering the scene.
        Box {
            // No onClick is passed here, so the current frame cannot be clicked.
            ClickableScenePreview(
                storyState.storyboard,
                storyState.currentIndex,
                modifier = Modifier.padding(bottom = 2.dp),
            )
            Box(Modifier.matchParentSize(), contentAlignment = Alignment.BottomCenter) {
                SceneAnimationProgressIndicator(storyState, Modifier.height(2.dp))
            }
        }
    }
}

@Composable
private fun NextFramePreview(
    storyState: StoryState,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    // Holds the animation job that is running, so that a new click can cancel it before it starts
    // another.
    val jobState = remember { mutableStateOf<Job?>(null) }

    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Next Frame", style = MaterialTheme.typography.h4)
        Spacer(Modifier.size(8.dp))

        // binarySearch assumes the indices are sorted. require throws if currentIndex is not among
        // them. getOrNull gives null at the last index, which hides the preview. For example, with
        // indices [a, b, c], a current index of b is found at position 1 and c is shown, while a
        // current index of c gives null.
        val nextIndex by derivedStateOf {
            val list = storyState.storyboard.indices
            val currentIndex = list.binarySearch(storyState.currentIndex)
            require(currentIndex >= 0) { "targetIndex not found in storyboard" }
            list.getOrNull(currentIndex + 1)
        }
        nextIndex?.let { index ->
            ClickableScenePreview(
                storyboard = storyState.storyboard,
                index = index,
                onClick = {
                    jobState.value?.cancel()
                    jobState.value = scope.launch {
                        storyState.animateTo(index)
                        // This line runs only if animateTo returns normally, and it clears the job
                        // once the animation has finished.
                        jobState.value = null
                    }
                }
            )
        }
    }
}

@Composable
private fun Captions(
    captions: SnapshotStateList<Caption>,
    modifier: Modifier = Modifier
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Captions", style = MaterialTheme.typography.h4)
        Spacer(Modifier.size(8.dp))

        LazyColumn {
            // Because captions is a SnapshotStateList, adding or removing captions updates this
            // list.
            items(captions) { caption -> Text(caption.text) }
        }
    }
}

@Composable
private fun ClickableScenePreview(
    storyboard: Storyboard,
    index: Storyboard.Index,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    Box(modifier) {
        ScenePreview(storyboard, index)
        // The overlay covers the whole preview and shows a hand cursor. Its null interaction
        // source and indication mean no press effect is drawn.
        if (onClick != null) {
            Box(
                Modifier.matchParentSize()
                    .pointerHoverIcon(PointerIcon.Hand)
                    .clickable(interactionSource = null, indication = null) { onClick() }
            )
        }
    }
}

@Composable
private fun SceneAnimationProgressIndicator(
    storyState: StoryState,
    modifier: Modifier = Modifier,
) {
    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The bar is split by weight into green for completed steps, red for the fraction of the
        // step in progress, and gray for what remains.
        val max = storyState.advancementDistance
        val progress = storyState.advancementProgress
        // When all steps are done, the whole bar is drawn in one green segment.
        if (progress == max) {
            Spacer(Modifier.fillMaxHeight().weight(1f).background(Color.Green))
        } else {
            // For example, max=3 and progress=1.4 give full=1/3, partial=0.4/3 and empty=1.6/3, or
            // about 0.33, 0.13 and 0.53 of the width.
            val full = progress.toInt().toFloat() / max
            val partial = (progress % 1) / max
            val empty = 1 - full - partial

            // Each segment is drawn only if its weight is positive, because Compose's weight
            // modifier rejects a weight of zero.
            if (full > 0) Spacer(Modifier.fillMaxHeight().weight(full).background(Color.Green))
            if (partial > 0) Spacer(Modifier.fillMaxHeight().weight(partial).background(Color.Red))
            if (empty > 0) Spacer(Modifier.fillMaxHeight().weight(empty).background(Color.DarkGray))
        }
    }
}
