// Stand-in for FragNav (com.ncapdevi:frag-nav, not served); see FragNavController.kt.
package com.ncapdevi.fragnav

/**
 * Stand-in for FragNav's transaction options (see [FragNavController]); the callers set none, so
 * transactions run plain.
 */
class FragNavTransactionOptions private constructor() {

    class Builder {
        fun build() = FragNavTransactionOptions()
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
