package app.event

import io.github.rosemoe.sora.event.Event
import io.github.rosemoe.sora.event.Unsubscribe

/** An editor event receiver that may unsubscribe itself (sora's EventReceiver shape). */
interface EventHandler {
    /**
     * Call eventSession's unsubscribe to stop receiving further events.
     */
    fun onEvent(event: Event, eventSession: Unsubscribe)
}
