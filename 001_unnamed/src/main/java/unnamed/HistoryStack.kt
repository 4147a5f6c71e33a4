/*
 * An ArrayList with a cursor: push and pop work at the end, previous reads at index and moves it
 * back by one, and resetIndex or trim put it on the newest entry.
 */
package unnamed

/**
 * The stack of tokens in AsCalc and the formula and answer histories in BuildFlags. For a history,
 * index is the entry the next step back shows.
 */
class HistoryStack : ArrayList<Any>() {
    @JvmField var index = -1

    fun push(item: Any) {
        add(item)
    }

    fun pop(): Any = removeAt(size - 1)

    /** The entry at index; index then steps back. */
    fun previous(): Any = get(index--)

    fun resetIndex() {
        index = size - 1
    }

    /** Drops the empty entries that loading from the preferences leaves; index goes to the last entry. */
    fun trim() {
        removeAll { it.toString() == "" }
        resetIndex()
    }
}
