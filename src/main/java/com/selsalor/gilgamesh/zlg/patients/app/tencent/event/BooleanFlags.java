package com.selsalor.gilgamesh.zlg.patients.app.tencent.event;

/**
 * Posted when the stored unread IM counts change; the message badge re-reads them.
 */
public class BooleanFlags {
}
