/*
 * Carries the seven string fields of one timeline entry.
 */
package com.taldatro.jachtseizoen.api.model

data class TimelineItem(
        val id: String,
        val title: String,
        val description: String,
        val date: String,
        val image: String,
        val timeline: String,
        val content: String
)
