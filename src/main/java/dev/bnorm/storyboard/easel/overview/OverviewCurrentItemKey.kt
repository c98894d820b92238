/*
 * Declares a memberless singleton object, so its identity is all it provides.
 */
package dev.bnorm.storyboard.easel.overview

object OverviewCurrentItemKey
