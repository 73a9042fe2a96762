/*
 * Exposes the stream's internal backing array without copying it.
 */
package app.buffer

import java.io.ByteArrayOutputStream

class ExposedBuffer(size: Int) : ByteArrayOutputStream(size) {

    val buffer: ByteArray get() = buf
}
