/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here).
 * The values set are kept in fields, by name, as the platform would receive them.
 */
package com.oding.gamesdk.model.params;

import java.util.HashMap;
import java.util.Map;

public class OUniPayParams {
    public final Map<String, Object> fields = new HashMap<>();

    public void setUserName(String value) {
        fields.put("userName", value);
    }

    public void setAmount(Double value) {
        fields.put("amount", value);
    }

    public void setOrderId(String value) {
        fields.put("orderId", value);
    }

    public void setGameName(String value) {
        fields.put("gameName", value);
    }

    public void setRoleId(String value) {
        fields.put("roleId", value);
    }

    public void setRoleName(String value) {
        fields.put("roleName", value);
    }

    public void setGameServerId(String value) {
        fields.put("gameServerId", value);
    }

    public void setGameServerName(String value) {
        fields.put("gameServerName", value);
    }

    public void setProductId(String value) {
        fields.put("productId", value);
    }

    public void setProductName(String value) {
        fields.put("productName", value);
    }

    public void setProductDesc(String value) {
        fields.put("productDesc", value);
    }

    public void setOrderTime(String value) {
        fields.put("orderTime", value);
    }

    public void setExtra(String value) {
        fields.put("extra", value);
    }

    public void setCurrency(String value) {
        fields.put("currency", value);
    }
}
