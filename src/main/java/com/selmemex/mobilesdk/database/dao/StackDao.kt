/*
 * Suspending contract to insert a list of Stack, clear them, and read them back.
 */
package com.selmemex.mobilesdk.database.dao

import com.selmemex.mobilesdk.model.Stack

internal interface StackDao {

    suspend fun insertAll(stacks: List<Stack>)

    suspend fun deleteAll()

    suspend fun getAll(): MutableList<Stack>?
}
