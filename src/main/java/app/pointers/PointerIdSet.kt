/*
 * Holds pointer-id values as an ordered list without duplicates, in a LongArray that grows on
 * demand. count marks how many leading entries are live.
 */
package app.pointers

import pointer.PointerUtils

class PointerIdSet {

    private var pointerIds = LongArray(2)

    private var count = 0

    fun clear() {
        // Only count is reset. Old values stay in the array until later writes overwrite them.
        count = 0
    }

    fun add(pointerId: Long): Boolean {
        if (contains(pointerId).not()) {
            setAt(count, pointerId)
            return true
        }
        return false
    }

    fun addPointerId(pointerId: Long): Boolean {
        return add(pointerId)
    }

    fun contains(pointerIdValue: Long): Boolean {
        for (i in 0 until count) {
            if (pointerIds[i] == pointerIdValue) {
                return true
            }
        }
        return false
    }

    fun pointerIdAt(index: Int): Long {
        // Returns PointerUtils.getPointerId of the stored value, not the raw value that add and
        // contains compare. remove matches against this result.
        return PointerUtils.getPointerId(pointerIds[index])
    }

    fun size(): Int {
        return count
    }

    fun removeAt(index: Int): Boolean {
        if (index < count) {
            // Shifts the later entries left by one, keeping their order.
            for (i in index until count - 1) {
                pointerIds[i] = pointerIds[i + 1]
            }
            count--
            return true
        }
        return false
    }

    fun setAt(index: Int, value: Long) {
        if (index >= pointerIds.size) {
            // Grows to at least index + 1 and at least double the current size. For example, a
            // size-2 array grows to 4 for index 2 and to 10 for index 9.
            pointerIds = pointerIds.copyOf(maxOf(index + 1, pointerIds.size * 2))
        }
        pointerIds[index] = value
        if (index >= count) {
            count = index + 1
        }
    }

    fun remove(pointerIdValue: Long): Boolean {
        for (i in 0 until count) {
            if (pointerIdValue == pointerIdAt(i)) {
                removeAt(i)
                return true
            }
        }
        return false
    }

    fun removePointerId(pointerId: Long): Boolean {
        return remove(pointerId)
    }

    fun isEmpty(): Boolean {
        return count == 0
    }


}
