/*
 * Holds one role's details as the game fills them in: identity, server, VIP level, party, times
 * and task data. Every field is a plain getter and setter pair with no checks, conversion or
 * defaults. Unset strings stay null and unset times stay 0. Level and VIP are kept as strings even
 * though they hold decimal integers, so nothing here turns them into numbers.
 */
package com.dalterio.module.trackcore.bean;

/**
 * 角色参数：由游戏填写，角色事件和角色任务上报时读取
 */
public class RoleParams {
    /** 角色 id */
    private String roleId;
    /** 角色名 */
    private String roleName;
    /** 角色等级，十进制整数 */
    private String roleLevel;
    /** 区服 id */
    private String serverId;
    /** 区服名 */
    private String serverName;
    /** VIP 等级，十进制整数 */
    private String vip;
    /** 帮派名 */
    private String partyName;
    /** 角色创建时间 */
    private long createTime;
    /** 升级时间 */
    private long levelUpTime;
    /** 父任务 id */
    private String taskParentId;
    /** 任务 id */
    private String taskId;
    /** 任务名 */
    private String taskName;
    /** 任务耗时 */
    private long coastTime;
    /** 真实区服 id */
    private String realServerId;
    /** 真实区服名 */
    private String realServerName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Stored unchecked. A non-numeric level such as "twelve" is kept as given, though the field
     * expects a decimal integer like "12".
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    /**
     * The same rule as roleLevel: the VIP value is stored as given, and nothing checks that it is
     * a decimal integer.
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * createTime and levelUpTime read 0 until set; this class assigns them no unit of its own.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLevelUpTime() {
        return levelUpTime;
    }

    public void setLevelUpTime(long levelUpTime) {
        this.levelUpTime = levelUpTime;
    }

    public String getTaskParentId() {
        return taskParentId;
    }

    /**
     * The task fields (parent id, id, name and coastTime) are read for role task reports and may
     * stay null or 0 when only role events are reported.
     */
    public void setTaskParentId(String taskParentId) {
        this.taskParentId = taskParentId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public long getCoastTime() {
        return coastTime;
    }

    public void setCoastTime(long coastTime) {
        this.coastTime = coastTime;
    }

    public String getRealServerId() {
        return realServerId;
    }

    /**
     * The real server pair is separate from serverId and serverName. The two pairs are set
     * independently, and nothing keeps them in step.
     */
    public void setRealServerId(String realServerId) {
        this.realServerId = realServerId;
    }

    public String getRealServerName() {
        return realServerName;
    }

    public void setRealServerName(String realServerName) {
        this.realServerName = realServerName;
    }
}
