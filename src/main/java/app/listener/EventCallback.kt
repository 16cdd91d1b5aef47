package app.listener

/** Marker for EventDispatcher's callback roles. */
interface EventCallback
