/*
 * Which way a move goes: Forward to the next frame of the story, Backward to the previous one.
 */
package dev.bnorm.storyboard

enum class AdvanceDirection {
    Forward,
    Backward,
}
