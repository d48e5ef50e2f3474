package androidx.databinding;

/**
 * Stand-in for the databinding runtime (androidx.databinding, not served by the registries here):
 * the component handed to the binding classes; the hand-written bindings use none.
 */
public interface DataBindingComponent {
}
