package com.fennerio.admin.apps.devices.checkMePro;

/**
 * Marks the end of a CheckMe Pro read: every record has been emitted before it.
 */
public class EmptyData {
}
