/*
 * Builds "1~" followed by the ids joined with dots, or returns just "1~" when the set is null or
 * empty.
 */
package com.selmemex.mobilesdk.acstring

internal class AcStringGenerator {
	suspend fun generateAcString(ids: MutableSet<Int>?): String {
		if (ids.isNullOrEmpty()) {
			return generateEmptyAcString().toString()
		} else {
			val stringBuilder = generateEmptyAcString()
			ids.forEach { el ->
				stringBuilder.append(el).append('.')
			}
			// Drops the last dot, so ids {3, 7} give "1~3.7" instead of "1~3.7.".
			stringBuilder.deleteCharAt(stringBuilder.length - 1)
			return stringBuilder.toString()
		}
	}

	internal suspend fun generateEmptyAcString(): StringBuilder {
		val stringBuilder = StringBuilder()
		stringBuilder
			.append("1")
			.append('~') //separator
		return stringBuilder
	}
}
