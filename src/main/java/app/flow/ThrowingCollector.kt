/*
 * Any emit throws the stored exception, which must be set beforehand.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class ThrowingCollector : FlowCollector<Any?> {
	@JvmField
	var exception: Throwable? = null

	override suspend fun emit(value: Any?) {
		throw exception!!
	}
}
