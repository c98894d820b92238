/*
 * Checks the overlay buttons found by the content descriptions "Previous" and "Next". They are
 * placed only while the mouse is over the story and are disabled at either end. They move one
 * frame per click, and quick clicks add up.
 */
package dev.bnorm.storyboard.easel.overlay

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import dev.bnorm.storyboard.easel.StoryState
import dev.bnorm.storyboard.testStoryboard
import org.junit.Rule
import org.junit.Test

class OverlayNavigationTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun buttonsMoveOneFrameAClickAndShowOnlyWhileThePointerIsOverTheStory() {
        val storyState = StoryState(testStoryboard())
        rule.setContent { StoryOverlay(storyState) { OverlayNavigation(storyState) } }
        val previous = rule.onNodeWithContentDescription("Previous")
        val next = rule.onNodeWithContentDescription("Next")
        next.assertIsNotDisplayed()

        // Entering at the center sets hover to true, so the buttons are placed; at (0,0) there is
        // no previous frame.
        rule.onRoot().performMouseInput { enter(center) }
        previous.assertIsDisplayed().assertIsNotEnabled()
        // Clicks faster than the move cancel and restart it, one frame on each.
        rule.mainClock.autoAdvance = false
        // Each advance steps from targetIndex, so three restarts reach positions 1, 2 and 3; 2000
        // ms covers the 900 ms walk from position 0.
        repeat(3) { next.performMouseInput { click() } }
        rule.mainClock.advanceTimeBy(2000)
        rule.onNodeWithText("2.2").assertExists()
        next.assertIsNotEnabled()

        previous.assertIsEnabled().performMouseInput { click() }
        // One frame back, to "2.1" at position 2, takes 300 ms, well within the 1000 ms given.
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithText("2.1").assertExists()

        rule.onRoot().performMouseInput { exit() }
        next.assertIsNotDisplayed()
    }
}
