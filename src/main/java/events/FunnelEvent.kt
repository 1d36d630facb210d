/*
 * Each step's eventName is its constant name in lower case, so FUNNEL_TEST_PASS_Q10 logs as
 * funnel_test_pass_q10 and renaming a constant renames the event.
 */
package events

/**
 * Steps of the test funnel, logged by name.
 */
enum class FunnelEvent {
    FUNNEL_FIRST_TIME_TUTORIAL_ENTER,
    FUNNEL_FIRST_TIME_TUTORIAL_LAST_PAGE,
    FUNNEL_TEST_BEGIN,
    FUNNEL_TEST_PASS_Q1,
    FUNNEL_TEST_PASS_Q2,
    FUNNEL_TEST_PASS_Q5,
    FUNNEL_TEST_PASS_Q10,
    FUNNEL_TEST_PASS_Q15,
    FUNNEL_TEST_PASS_Q20,
    FUNNEL_TEST_PASS_Q30,
    FUNNEL_TEST_PASS_Q40,
    FUNNEL_TEST_PASS_Q50,
    FUNNEL_TEST_COMPLETE;

    val eventName: String
        get() = name.lowercase()
}
