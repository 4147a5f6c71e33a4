/*
 * Presents backingList as a sequential list. Positional access goes through yi2 iterators built
 * over the backing list's own iterator, with transform kept for them, while size and range removal
 * act on the backing list directly.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class ListWrapper extends AbstractSequentialList implements Serializable {
    public final wo1 transform;
    public final List backingList;

    public ListWrapper(List list, wo1 transform) {
        // A null list fails here with NullPointerException; transform is not checked.
        this.backingList = (List) Objects.requireNonNull(list);
        this.transform = transform;
    }

    @Override // java.util.AbstractSequentialList, java.util.AbstractList, java.util.List
    public final ListIterator listIterator(int index) {
        return new yi2(this, this.backingList.listIterator(index), 1);
    }

    @Override // java.util.AbstractList, java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.backingList.size();
    }

    @Override // java.util.AbstractList
    public final void removeRange(int fromIndex, int toIndex) {
        // Clearing the subList view removes the elements from the backing list itself.
        this.backingList.subList(fromIndex, toIndex).clear();
    }
}
