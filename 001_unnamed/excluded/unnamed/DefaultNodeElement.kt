/*
 * Creates a DefaultNode and, on both create and update, sets its value to the shared
 * DefaultValues.payload.
 */
package unnamed

private class DefaultNodeElement : ModifierNodeElement<DefaultNode>() {
    override fun create(): DefaultNode = DefaultNode().apply { value = DefaultValues.payload }

    override fun update(node: DefaultNode) {
        node.value = DefaultValues.payload
    }

    /**
     * Built only from constants, so every instance hashes alike, matching equals.
     */
    override fun hashCode(): Int {
        val hash = Hashing.combineFloat(0.0f.hashCode() * 31, 31, 0.0f)
        return false.hashCode() + hash
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is DefaultNodeElement && DefaultValues.payload == DefaultValues.payload)
}
