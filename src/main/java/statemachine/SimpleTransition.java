/*
 * Convenience subclass that builds a Transition with the guard fixed to null, so it always fires.
 */
package statemachine;

/**
 * Transition without a guard.
 */
public class SimpleTransition extends Transition {
    public SimpleTransition(BaseState src, BaseState target, GattAction action, String description) {
        super(src, target, action, null, description);
    }
}
