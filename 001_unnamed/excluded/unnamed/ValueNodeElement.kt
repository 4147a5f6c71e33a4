package unnamed

private class ValueNodeElement(private val key: Anchor) : ModifierNodeElement<ValueNode>() {

    override fun create() = ValueNode().apply { anchor = key }

    override fun update(node: ValueNode) {
        node.anchor = key
        // Only an attached node has a coordinator to pass the new anchor to
        if (node.node.isAttached) {
            node.requireCoordinator(2).controller?.updateAnchor(key, true)
        }
    }

    override fun hashCode(): Int = key.hashCode()
    /**
     * Equality uses the anchor's identity, so a new element holding the same anchor instance
     * counts as equal.
     */
    override fun equals(other: Any?) = other is ValueNodeElement && key === other.key
}
