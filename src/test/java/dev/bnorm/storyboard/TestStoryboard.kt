package dev.bnorm.storyboard

import androidx.compose.material.Text

/** Two scenes of two frames; frame 2 of scene 1 reads "1.2". */
fun testStoryboard() = Storyboard(List(2) { scene -> Storyboard.Scene(2) { frame -> Text("${scene + 1}.${frame + 1}") } })
