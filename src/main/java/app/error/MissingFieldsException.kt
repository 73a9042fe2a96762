package app.error

/**
 * Thrown when some required fields are missing.
 * @property missingFields The fields that are missing.
 */
class MissingFieldsException(
    val missingFields: List<String>,
    message: String?,
    cause: MissingFieldsException?
) : ChannelIdDecodeException(message, cause)
