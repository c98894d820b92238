/*
 * Makes an element focusable and asks for focus once the element is composed, so key events reach
 * it without a click first.
 */
package dev.bnorm.storyboard.easel.internal

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * The element takes keyboard focus when it appears.
 */
@Composable
internal fun Modifier.requestFocus(): Modifier {
    val focusRequester = remember { FocusRequester() }
    // The effect runs after composition, when the requester is already attached through the
    // modifier returned below.
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
    // The requester comes before focusable in the chain so that it targets this focusable element.
    return focusRequester(focusRequester).focusable()
}
