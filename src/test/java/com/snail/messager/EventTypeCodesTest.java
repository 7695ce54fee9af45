package com.snail.messager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventTypeCodesTest {
    /** Each native event code maps back to its own constant, 1020 (room extends changed) included. */
    @Test
    public void everyCodeMapsBackToItsConstant() {
        for (eEventType type : eEventType.values()) {
            assertEquals(type, eEventType.valueOf(type.value()));
        }
    }
}
