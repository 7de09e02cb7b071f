/*
 * Each collection reruns the suspend block with the collector as receiver, making it a Flow.
 */
package app.flow

import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

private class BlockFlow<T>(private val block: suspend FlowCollector<T>.() -> Unit) : AbstractFlow<T>() {
	override suspend fun collectSafely(collector: FlowCollector<T>) {
		collector.block()
	}
}
