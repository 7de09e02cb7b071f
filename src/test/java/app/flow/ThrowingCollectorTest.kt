/*
 * Checks that ThrowingCollector's emit rethrows whatever exception was stored in it, message
 * included.
 */
package app.flow

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ThrowingCollectorTest {

    @Test
    fun emitThrowsStoredException() {
        val collector = ThrowingCollector().apply { exception = IllegalStateException("stopped") }
        // emit is a suspend function, so runBlocking is needed to call it from a plain test.
        val thrown = assertThrows(IllegalStateException::class.java) { runBlocking { collector.emit(1) } }
        assertEquals("stopped", thrown.message)
    }
}
