/*
 * Keeps PriorityNode objects as a binary min-heap in an array, ordered by their Comparable
 * implementation, with heap[0] the smallest. Each node records its owning heap and its array
 * index, and swap keeps these in step, so remove can delete a node in place without searching. The
 * size is a volatile field updated through an AtomicIntegerFieldUpdater, so getSize and isEmpty
 * read it without a lock. peek, remove and removeFirstOrNull synchronize on the heap, but add and
 * removeAt take no lock themselves.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class PriorityHeap {
    private static final AtomicIntegerFieldUpdater<PriorityHeap> sizeUpdater =
            AtomicIntegerFieldUpdater.newUpdater(PriorityHeap.class, "_size");
    private volatile int _size;
    private PriorityNode[] heap;

    // Allocates the array lazily and doubles it once it is full.
    private final PriorityNode[] ensureCapacity() {
        PriorityNode[] heap = this.heap;
        if (heap == null) {
            heap = new PriorityNode[4];
            this.heap = heap;
        } else if (getSize() >= heap.length) {
            // Example: the first add allocates 4 slots, and the fifth add finds size 4 and copies
            // into 8.
            heap = Arrays.copyOf(heap, getSize() * 2);
            this.heap = heap;
        }
        return heap;
    }

    private final void setSize(int size) {
        sizeUpdater.set(this, size);
    }

    private final void siftDown(int index) {
        while (true) {
            // The children of index i sit at 2i+1 and 2i+2. The smaller child swaps up until the
            // node is no larger than both, so equal keys stop the descent.
            int child = index * 2 + 1;
            if (child >= getSize()) {
                return;
            }
            PriorityNode[] heap = this.heap;
            int right = child + 1;
            if (right < getSize()) {
                Comparable rightNode = (Comparable) heap[right];
                if (rightNode.compareTo(heap[child]) < 0) {
                    child = right;
                }
            }
            Comparable node = (Comparable) heap[index];
            if (node.compareTo(heap[child]) <= 0) {
                return;
            }
            swap(index, child);
            index = child;
        }
    }

    private final void siftUp(int index) {
        int parent;
        for (; index > 0; index = parent) {
            PriorityNode[] heap = this.heap;
            // The parent of index 5 is 2, and of index 1 is 0; the loop ends at the root or once
            // the parent is no larger.
            parent = (index - 1) / 2;
            Comparable parentNode = (Comparable) heap[parent];
            if (parentNode.compareTo(heap[index]) <= 0) {
                return;
            }
            swap(index, parent);
        }
    }

    private final void swap(int i, int j) {
        PriorityNode[] heap = this.heap;
        PriorityNode first = heap[j];
        PriorityNode second = heap[i];
        heap[i] = first;
        heap[j] = second;
        // Index updates must follow every move, so removal by node keeps finding the right slot.
        first.setIndex(i);
        second.setIndex(j);
    }

    public final void add(PriorityNode node) {
        node.setHeap(this);
        PriorityNode[] heap = ensureCapacity();
        int size = getSize();
        setSize(size + 1);
        heap[size] = node;
        node.setIndex(size);
        siftUp(size);
    }

    public final PriorityNode first() {
        PriorityNode[] heap = this.heap;
        return heap != null ? heap[0] : null;
    }

    public final int getSize() {
        return sizeUpdater.get(this);
    }

    public final boolean isEmpty() {
        return getSize() == 0;
    }

    public final PriorityNode peek() {
        PriorityNode node;
        synchronized (this) {
            node = first();
        }
        return node;
    }

    public final boolean remove(PriorityNode node) {
        boolean removed;
        synchronized (this) {
            if (node.getHeap() == null) {
                removed = false;
            } else {
                removeAt(node.getIndex());
                removed = true;
            }
        }
        return removed;
    }

    public final PriorityNode removeAt(int index) {
        PriorityNode[] heap = this.heap;
        setSize(getSize() - 1);
        // The last element fills the vacated slot, then moves up if it is smaller than its new
        // parent and down otherwise. Example: with size 5, removing index 1 drops the size to 4
        // and swaps slots 1 and 4.
        if (index < getSize()) {
            swap(index, getSize());
            int parent = (index - 1) / 2;
            if (index > 0) {
                Comparable node = (Comparable) heap[index];
                if (node.compareTo(heap[parent]) < 0) {
                    swap(index, parent);
                    siftUp(parent);
                } else {
                    siftDown(index);
                }
            } else {
                siftDown(index);
            }
        }
        // The removed node now sits at the old last slot. It is detached with index -1 and the
        // slot is cleared, so first returns null once the heap empties.
        PriorityNode removed = heap[getSize()];
        removed.setHeap(null);
        removed.setIndex(-1);
        heap[getSize()] = null;
        return removed;
    }

    public final PriorityNode removeFirstOrNull() {
        PriorityNode node;
        synchronized (this) {
            node = getSize() > 0 ? removeAt(0) : null;
        }
        return node;
    }
}
