/*
 * Starts a desktop app with two windows over one StoryState. One window shows the story with
 * navigation on top; the other shows the assistant with its captions. Both read and move the same
 * state, so a move made in either window shows in both.
 */
package dev.bnorm.storyboard.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import dev.bnorm.storyboard.Storyboard
import dev.bnorm.storyboard.easel.StoryState
import dev.bnorm.storyboard.easel.assist.Caption
import dev.bnorm.storyboard.easel.assist.StoryAssistant
import dev.bnorm.storyboard.easel.assist.StoryAssistantState
import dev.bnorm.storyboard.easel.overlay.OverlayNavigation
import dev.bnorm.storyboard.easel.overlay.StoryOverlay

/**
 * Opens the story and its assistant on one [StoryState]: a story of two scenes of three frames.
 */
fun main() {
    // Six frames in all; scene and frame numbers are shown counting from 1, so index (1, 2) reads
    // "Scene 2, frame 3".
    val storyboard = Storyboard(List(2) { scene ->
        Storyboard.Scene(frameCount = 3) { frame ->
            Box(Modifier.fillMaxSize().background(Color(0xFFE3F2FD)), contentAlignment = Alignment.Center) {
                Text("Scene ${scene + 1}, frame ${frame + 1}", style = MaterialTheme.typography.h3)
            }
        }
    })
    val storyState = StoryState(storyboard)
    val assistantState = StoryAssistantState(storyState)
    // Added before the application starts, so the captions are already in the list when the
    // assistant is first composed.
    assistantState.captions += listOf(
        Caption("Welcome everyone."),
        Caption("Scene 2 shows the second part."),
        Caption("Thank the audience at the end."),
    )

    // Closing either window calls exitApplication and so closes both.
    application {
        Window(onCloseRequest = ::exitApplication, title = "Story") {
            StoryOverlay(storyState) { OverlayNavigation(storyState) }
        }
        Window(onCloseRequest = ::exitApplication, title = "Assistant") {
            StoryAssistant(assistantState)
        }
    }
}
