/*
 * Stand-in (not the vendor's code) for CMPStorage of the consent SDK under net.norrorel.sdk,
 * which no registry here serves: the base of the checked-in CMPStorageV2, giving it the value its
 * int getters answer when a key was never written.
 */
package net.norrorel.sdk.shared.infrastructure.memory;

public abstract class CMPStorage {

    public static final int EMPTY_DEFAULT_INT = -1;
}
