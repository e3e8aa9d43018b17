package com.example.nudgeapp.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of Int values that maps each upstream element through [MapCollector].
 */
class IntMappedFlow(private val upstream: Flow<Any?>): Flow<Int> {
    /**
     * Each collection wraps the downstream collector afresh, so no mapping state is shared between
     * collectors.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(MapCollector(collector))
    }
}
