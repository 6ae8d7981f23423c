/*
 * Carries docId and idOrder strings, both set by the only constructor.
 */
package com.selsalor.gilgamesh.zlg.patients.event;

public class PaymentEvent {
    public String docId;
    public String idOrder;

    public PaymentEvent(String docId, String idOrder) {
        this.docId = docId;
        this.idOrder = idOrder;
    }
}
