/*
 * Counts whole seconds from when the timer enters composition and shows them as minutes and
 * zero-padded seconds.
 */
package dev.bnorm.storyboard.easel.assist

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * The time since the timer appeared, as m:ss, ticking each second.
 */
@Composable
fun StoryTimer() {
    var seconds by remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the loop starts once per entry into composition, ends when the timer
    // leaves, and starts again from 0 if the timer comes back.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000)
            seconds++
        }
    }
    // 61 seconds shows as 1:01; minutes are never wrapped into hours.
    Text("%d:%02d".format(seconds / 60, seconds % 60), style = MaterialTheme.typography.h4)
}
