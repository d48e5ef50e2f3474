/*
 * Queues elements in two FIFO lists, HIGH and LOW, and always serves HIGH first. peek and poll
 * take from the low list only when the high one is empty, and they return null when both are
 * empty. The class holds no lock, so callers that share one instance across threads must
 * synchronise it themselves.
 */
package app.util2;

import java.util.LinkedList;

public class PrioritizedQueue<E> {

    private final String tag = PrioritizedQueue.class.getSimpleName();
    private LinkedList<E> queue1 = new LinkedList<E>();
    private LinkedList<E> queue2 = new LinkedList<E>();

    public enum Priority {
        HIGH, LOW,
    };

    public PrioritizedQueue() {
    }

    public void add(E object, Priority priority) {
        LinkedList<E> q = null;
        // A null priority drops the element silently.
        if (priority == null)
            return;
        switch (priority) {
        case HIGH:
            q = queue1;
            break;
        case LOW:
            q = queue2;
            break;
        default:
            return;
        }

        q.add(object);
    }

    public boolean contains(E element) {
        return queue1.contains(element) || queue2.contains(element);
    }

    public boolean isEmpty() {
        return queue1.isEmpty() && queue2.isEmpty();
    }

    public E peek() {
        if (queue1.size() > 0) {
            return queue1.peek();
        } else if (queue2.size() > 0) {
            return queue2.peek();
        } else {
            return null;
        }
    }

    public E poll() {
        if (queue1.size() > 0) {
            return queue1.poll();
        } else if (queue2.size() > 0) {
            return queue2.poll();
        } else {
            return null;
        }
    }

    public boolean remove(E object) {
        // Removes only the first match, looking in the HIGH list before the LOW one.
        return queue1.remove(object) || queue2.remove(object);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints as "[high/low]", for example "[[a]/[b, c]]".
        sb.append("[").append(queue1).append("/").append(queue2).append("]");
        return sb.toString();
    }

}
