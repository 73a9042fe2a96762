/*
 * Immutable record of an event's session, timestamp and custom key-value pairs.
 */
package app.event

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String>
)
