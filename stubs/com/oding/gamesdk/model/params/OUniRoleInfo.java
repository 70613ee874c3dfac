/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here).
 * The values set are kept in fields, by name, as the platform would receive them.
 */
package com.oding.gamesdk.model.params;

import java.util.HashMap;
import java.util.Map;

public class OUniRoleInfo {
    /**
     * The setters only store values, without checks, and a later call to the same setter replaces
     * the earlier value under its key.
     */
    public final Map<String, Object> fields = new HashMap<>();

    public void setSubmitType(Integer value) {
        fields.put("submitType", value);
    }

    public void setServiceId(String value) {
        fields.put("serviceId", value);
    }

    public void setServiceName(String value) {
        fields.put("serviceName", value);
    }

    public void setRoleName(String value) {
        fields.put("roleName", value);
    }

    public void setRoleId(String value) {
        fields.put("roleId", value);
    }

    public void setRoleLevel(Integer value) {
        fields.put("roleLevel", value);
    }

    public void setRoleCreateTime(String value) {
        fields.put("roleCreateTime", value);
    }

    public void setOtherJsonData(String value) {
        fields.put("otherJsonData", value);
    }

    public void setBalance(String value) {
        fields.put("balance", value);
    }

    public void setPartyRoleName(String value) {
        fields.put("partyRoleName", value);
    }

    public void setPartyRoleId(String value) {
        fields.put("partyRoleId", value);
    }

    public void setPartyName(String value) {
        fields.put("partyName", value);
    }

    public void setPartyId(String value) {
        fields.put("partyId", value);
    }

    public void setProfession(String value) {
        fields.put("profession", value);
    }

    public void setProfessionId(String value) {
        fields.put("professionId", value);
    }

    public void setRoleGender(String value) {
        fields.put("roleGender", value);
    }

    public void setRolePower(String value) {
        fields.put("rolePower", value);
    }

    public void setVipLevel(String value) {
        fields.put("vipLevel", value);
    }

    public void setRoleIP(String value) {
        fields.put("roleIP", value);
    }

    public void setRoleCoord(String value) {
        fields.put("roleCoord", value);
    }

    public void setTowerLevel(String value) {
        fields.put("towerLevel", value);
    }

    public void setCountry(String value) {
        fields.put("country", value);
    }

    public void setOffLineTime(String value) {
        fields.put("offLineTime", value);
    }

    public void setOnLineState(Integer value) {
        fields.put("onLineState", value);
    }
}
