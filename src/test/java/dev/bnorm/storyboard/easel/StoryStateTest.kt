/*
 * Checks StoryState's moves on the four-frame test storyboard, whose indices run (0,0), (0,1),
 * (1,0), (1,1). Moves run in a coroutine scope taken from the test composition, so their
 * animations follow the rule's main clock.
 */
package dev.bnorm.storyboard.easel

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import dev.bnorm.storyboard.AdvanceDirection
import dev.bnorm.storyboard.Storyboard
import dev.bnorm.storyboard.testStoryboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class StoryStateTest {
    @get:Rule
    val rule = createComposeRule()

    private val storyState = StoryState(testStoryboard())
    private lateinit var scope: CoroutineScope

    /**
     * Launches one move and waits for idle; while the clock auto-advances, idle is reached only
     * after the animation ends.
     */
    private fun run(block: suspend StoryState.() -> Unit) {
        scope.launch { storyState.block() }
        rule.waitForIdle()
    }

    @Test
    fun advanceStopsAtEitherEnd() {
        rule.setContent { scope = rememberCoroutineScope() }
        // At the first frame, Backward asks for position -1, which is coerced to 0.
        run { advance(AdvanceDirection.Backward) }
        assertEquals(Storyboard.Index(0, 0), storyState.currentIndex)

        run { animateTo(Storyboard.Index(1, 1)) }
        // (1,1) is the last index, so Forward is coerced back to it, and both the current and the
        // target index stay there.
        run { advance(AdvanceDirection.Forward) }
        assertEquals(Storyboard.Index(1, 1), storyState.currentIndex)
        assertEquals(Storyboard.Index(1, 1), storyState.targetIndex)
    }

    @Test
    fun moveOverSeveralFramesReportsDistanceAndProgressThatMeetWhenDone() {
        rule.setContent { scope = rememberCoroutineScope() }
        // With the clock held, the move advances only by the times given below.
        rule.mainClock.autoAdvance = false
        run { animateTo(Storyboard.Index(1, 1)) }

        // Three frames at 300 ms each take 900 ms, so 450 ms is about progress 1.5, whose ceil of
        // 2 gives position 2, which is (1,0).
        rule.mainClock.advanceTimeBy(450)
        assertEquals(3f, storyState.advancementDistance)
        assertTrue(storyState.advancementProgress in 1f..2f)
        assertEquals(Storyboard.Index(1, 0), storyState.currentIndex)

        // 1450 ms in all is past the 900 ms end, so progress has reached the distance of 3.
        rule.mainClock.advanceTimeBy(1000)
        assertEquals(3f, storyState.advancementProgress)
        assertEquals(Storyboard.Index(1, 1), storyState.currentIndex)
    }
}
