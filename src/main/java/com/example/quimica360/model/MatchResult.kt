/*
 * Records one matching attempt: the target's id and whether the match was correct.
 */
package com.example.quimica360.model

data class MatchResult(
    val targetId: Int,
    val isCorrect: Boolean
)
