package app.event

import io.github.rosemoe.sora.event.Event

/** An editor event receiver that never unsubscribes (sora's NoUnsubscribeReceiver shape). */
interface EventListener {
    /**
     * This receives every event until it is removed elsewhere, since it cannot unsubscribe itself.
     */
    fun onReceive(event: Event)
}
