/*
 * Empty marker interface; StorageLocation keeps a static field of this type.
 */
package com.daltalio.airnavigation.device;

public interface StartupListener
{
}
