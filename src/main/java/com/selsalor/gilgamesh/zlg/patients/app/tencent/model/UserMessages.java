package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import java.util.List;

/**
 * One page of an order's IM history.
 */
public class UserMessages {
    public List<UserMessage> userMessage;
}
