/*
 * Abstract ad loader whose subclasses must also supply a release step.
 */
package ad.slot;

public abstract class AdBase extends AdLoader {
    public abstract void release();
}
