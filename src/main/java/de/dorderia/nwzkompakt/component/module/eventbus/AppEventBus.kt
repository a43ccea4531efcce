/*
 * Wraps a SharedFlow with room for 64 events beyond what its collectors have taken.
 */
package de.dorderia.nwzkompakt.component.module.eventbus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide bus for billing and login events. Events are not replayed: a collector sees only what
 * is posted after it started collecting. postEvent does not suspend, so Java can call it.
 */
class AppEventBus {

    private val _events = MutableSharedFlow<AppEvent>(extraBufferCapacity = 64)

    val events: Flow<AppEvent> = _events.asSharedFlow()

    fun postEvent(event: AppEvent) {
        // tryEmit drops the event when no collector is active, or when the 64-slot buffer is full
        // behind a slow collector.
        _events.tryEmit(event)
    }
}
