/*
 * Holds a server domain and token, and joins paths onto the domain.
 */
package com.selsalor.gilgamesh.zlg.patients.model;

import com.selsalor.gilgamesh.master.model.BaseVo;
import com.selsalor.gilgamesh.master.utils.NullUtils;

/**
 * @描述: 服务器输出配置
 */
public class ServerConfig extends BaseVo {
    public String domain;
    public String token;

    /**
     * Returns empty when no domain is set; otherwise it joins domain and path with one slash, e.g.
     * "d" and "p" give "d/p".
     */
    public String getDomain(String path) {
        if (NullUtils.isEmpty(domain)) {
            return "";
        }
        return new StringBuffer(domain)
                .append("/")
                .append(path)
                .toString();
    }
}
