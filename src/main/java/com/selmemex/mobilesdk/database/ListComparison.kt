package com.selmemex.mobilesdk.database

/*
* Is TRUE only if this != other && (this contains an element missing from other || other with the elements of this removed is not empty),
* other - the parameter of the function which is compared to the primary list.
* */
internal fun <T> Collection<T>.compareLists(other: Collection<T>): Boolean {
    // Stays false when both collections are equal, or when they differ only in order or repeats.
    var differs = false
    if (this != other) {
        // True when some element of this is missing from other. For example, this [1,2] and other
        // [1,3] gives true, and other minus this leaves [3].
        val hasMissingElement = this.asSequence().map { element -> other.contains(element) }.contains(false)
        val listToDelete = arrayListOf<T>()
        listToDelete.addAll(other)
        listToDelete.removeAll(this) // Removing elements that both lists share
        if (hasMissingElement || listToDelete.isNotEmpty()) differs = true
    }
    return differs
}
