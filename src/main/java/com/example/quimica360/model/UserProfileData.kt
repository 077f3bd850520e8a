/*
 * Pairs one user's profile with their stats in a single value.
 */
package com.example.quimica360.model

data class UserProfileData(
    val profile: UserProfile,
    val stats: UserProfileStats
)
