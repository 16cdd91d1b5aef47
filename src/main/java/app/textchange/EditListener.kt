package app.textchange

/** Target type of EventDispatcher's no-op change-event kind. */
interface EditListener
