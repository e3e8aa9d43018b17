package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each upstream value on as an Int; a value that is not an Int fails the cast.
 */
class MapCollector(private val collector: FlowCollector<Int>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collector.emit(value as Int)
    }
}
