/*
 * Gives a position out of totalUsers in one category, with the metric's name and value.
 */
package com.example.quimica360.model

data class UserRank(
    val category: String,
    val position: Int,
    val totalUsers: Int,
    val metric: String,
    val value: Float
)
