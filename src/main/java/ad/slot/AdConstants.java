/*
 * Empty final class with no members or behaviour.
 */
package ad.slot;

public final class AdConstants {}
