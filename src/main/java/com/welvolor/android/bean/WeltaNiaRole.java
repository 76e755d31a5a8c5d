/*
 * Mutable SDK-side description of a game role, filled through chained setters and read back
 * through getters. Every string field starts from a placeholder, "0" for ids and numbers or a
 * fixed text for names, so a field that is never set is never null. Gender starts as unknown and
 * the event as levelUp. The nested enums carry integer codes that are read through value().
 */
package com.welvolor.android.bean;

public class WeltaNiaRole {

    /**
     * Numeric values such as level, balance and power are kept as strings, so no parsing or range
     * checks happen here.
     */
    private String roleId = "0";
    private String roleName = "无";
    private String roleLevel = "0";
    private String vipLevel = "0";
    private String serverId = "0";
    private String serverName = "无";
    private String balance = "0";
    private String rolePower = "0";
    private String partyId = "0";
    private String partyName = "无";
    private String reincarnation = "0";
    private String profession = "无";
    private Gender gender = Gender.unknown;
    private String createTime = "0";
    /**
     * The default event is levelUp, not unknown, so a role sent without setRoleEvent reports a
     * level-up. The channel's onUpRole leaves this value in place when the game event matches none
     * of its branches.
     */
    private Event roleEvent = Event.levelUp;

    public String getRoleId() {
        return roleId;
    }

    /**
     * Every setter stores the value as given, null included, and returns this, which is what lets
     * callers chain them.
     */
    public WeltaNiaRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public WeltaNiaRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public WeltaNiaRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public WeltaNiaRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public WeltaNiaRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getBalance() {
        return balance;
    }

    public WeltaNiaRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public WeltaNiaRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getPartyId() {
        return partyId;
    }

    public WeltaNiaRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public WeltaNiaRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public WeltaNiaRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public WeltaNiaRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    public Event getRoleEvent() {
        return roleEvent;
    }

    public WeltaNiaRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    public String getReincarnation() {
        return reincarnation;
    }

    public WeltaNiaRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public WeltaNiaRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public Gender getGender() {
        return gender;
    }

    public WeltaNiaRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    /**
     * Fields are printed raw. Gender is wrapped in quotes while roleEvent is not, and both show
     * their constant name.
     */
    @Override
    public String toString() {
        return "WeltaNiaRole{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", balance='" + balance + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", createTime='" + createTime + '\'' +
                ", roleEvent=" + roleEvent +
                '}';
    }

    /**
     * Codes run from 1 to 7 in declaration order. value() returns these codes, whereas ordinal()
     * would give 0 to 6.
     */
    public enum Event {
        unknown(1),
        online(2),
        create(3),
        levelUp(4),
        toParty(5),
        offline(6),
        other(7);


        int value;

        Event(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Unlike Event, Gender codes start at 0: unknown is 0, male 1 and female 2, the same as
     * ordinal().
     */
    public enum Gender {
        unknown(0),
        male(1),
        female(2);

        int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
