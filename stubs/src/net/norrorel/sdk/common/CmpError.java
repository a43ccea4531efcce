/*
 * Stand-in (not the vendor's code) for CmpError of the consent SDK under net.norrorel.sdk, which
 * no registry here serves. The kind of failure an error callback is given. The stand-in never
 * fails (it reaches no server), so it has no kinds to report.
 */
package net.norrorel.sdk.common;

/**
 * Empty here, while the SDK's enum lists the kinds of failure.
 */
public enum CmpError {
}
