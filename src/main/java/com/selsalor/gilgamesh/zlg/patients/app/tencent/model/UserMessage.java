package com.selsalor.gilgamesh.zlg.patients.app.tencent.model;

import java.io.Serializable;

/**
 * One IM message of an order as the server keeps it (jzgxc/im/healthcard/getOrderMessage).
 * content is the JSON text of its elements ([MessageBody]); content2 a summary text; fuid the
 * sender's and tuid the recipient's IM id; msgord the message's sequence, the cursor for the next
 * page; time in ms.
 */
public class UserMessage implements Serializable {
    public String idorder;
    public String msgord;
    public String tuid;
    public String fuid;
    public long time;
    public String content;
    public String content2;

    public String getContentStr() {
        return content;
    }
}
