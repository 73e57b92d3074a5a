/*
 * Holds one promotion's id, image, title, body, button text and link.
 */
package com.taldatro.jachtseizoen.api.model

data class Promotion(val id: String, val image: String, val title:String, val body:String, val button:String, val link:String)
