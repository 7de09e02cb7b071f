/*
 * Null-tolerant emptiness checks: a null collection counts as empty.
 */
package l2

object CollectionUtils {
    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)
}
