/*
 * Stand-in (not the vendor's code) for ConfigUpdate of Firebase Remote Config (firebase-config),
 * which no registry here serves: what a real-time config update carries. The stand-in has no
 * real-time channel, so it never makes one.
 */
package com.google.firebase.remoteconfig;

public abstract class ConfigUpdate {
}
