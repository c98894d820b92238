/*
 * Drives the assistant over the four-frame test storyboard and checks the captions, the timer
 * text, arrow-key moves, a move by clicking the text of a frame and a move by setting the slider's
 * progress. Each move is followed by waitForIdle, which lets the auto-advancing clock run the
 * animation to its end.
 */
package dev.bnorm.storyboard.easel.assist

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import dev.bnorm.storyboard.Storyboard
import dev.bnorm.storyboard.easel.StoryState
import dev.bnorm.storyboard.testStoryboard
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class StoryAssistantTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun assistantShowsTheStoryAndMovesIt() {
        val storyState = StoryState(testStoryboard())
        val assistantState = StoryAssistantState(storyState)
        assistantState.captions += Caption("Say hello")
        rule.setContent { StoryAssistant(assistantState) }

        rule.onNodeWithText("Say hello").assertExists()
        rule.onNodeWithText("0:00").assertExists()
        // 61 seconds is one minute and one second, shown as 1:01.
        rule.mainClock.advanceTimeBy(61_000)
        rule.onNodeWithText("1:01").assertExists()

        // Arrow keys work with no click first.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionRight) }
        rule.waitForIdle()
        assertEquals(Storyboard.Index(0, 1), storyState.currentIndex)

        // "2.1" is the text of index (1,0), third in the list.
        rule.onNodeWithText("2.1").performClick()
        rule.waitForIdle()
        assertEquals(Storyboard.Index(1, 0), storyState.currentIndex)

        // The slider is the node with a SetProgress action; 3f is position 3, the last index
        // (1,1).
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        rule.waitForIdle()
        assertEquals(Storyboard.Index(1, 1), storyState.currentIndex)
        // Only the current preview is left: the last frame has no next one.
        rule.onNodeWithText("2.2").assertExists()
    }
}
