package events

/**
 * Screens whose opening is logged.
 */
enum class ActivityEnterEvent {
    TEST,
    ANSWERS;

    val eventName: String
        get() = "enter_" + name.lowercase()
}
