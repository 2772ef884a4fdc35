/*
 * Holds one crane record, which fastjson fills when TowerCraneActivity parses the server response
 * as a list of these. The numeric readings are scaled integers. The activity divides height,
 * scope, rotation and wind speed by 10 and weight by 100 before showing them, and compares height
 * and scope with the rated values to get percentages. A key missing from the JSON leaves its int
 * field at 0 and its String field at null. The class only holds data through plain accessors and
 * checks nothing, so any guarding against bad values happens in the activity.
 */
package com.seldavio.www.tower.entity;

/**
 * 塔吊实体
 */
public class TowerCrane {

    //报警--其他
    private String otherAlarmCode;
    //报警--电气继电
    private String electricRelayAlarmCode;
    //报警--障碍物
    private String obstacleAlarmCode;
    //报警--碰撞
    private String collideAlarmCode;
    /**
     * Kept as a String like the other alarm codes; the class does not interpret it.
     */
    private String noEntryAlarmCode;
    private String spacingAlarmCode;
    /**
     * Stored separately from projectName; the class keeps both as given.
     */
    private String orgProject;
    private String orgCompany;
    //塔吊id
    private String twreTweqId;
    /**
     * A String id that stays distinct from twreTweqId.
     */
    private String twreId;
    //塔吊名称
    private String towerName;
    //塔吊sn
    private String sn;

    //风速
    private int windSpeed;

    //起重幅度
    private int scope;
    //额定范围
    private int ratedScope;

    //起重高度
    private int height;
    //额定高度
    private int ratedHeight;

    //回转角度
    private int rotation;
    //重量
    private int weigh;
    //工程项目
    private String projectName;
    //施工单位
    private String companyName;


    //力矩
    private int momentOfForce;
    //采集时间
    private String collectTime;

    /**
     * Stays 0 when the response omits it, because int fields default to 0.
     */
    private int batteryLevel;

    //修改审核字段
    private String auditCreator;
    /**
     * The audit fields are plain Strings, and no timestamp in this class is parsed into a date.
     */
    private String auditUpdator;
    private String auditCreateTime;
    private String auditUpdateTime;
    private String auditRemark;

    /**
     * Compared against height / 10; the activity replaces 0 with 50 before dividing by it.
     */
    public int getRatedHeight() {
        return ratedHeight;
    }

    /**
     * Accepts 0 or negative values; a negative value makes the height percentage negative, which
     * TowerLayout clamps to 0.
     */
    public void setRatedHeight(int ratedHeight) {
        this.ratedHeight = ratedHeight;
    }

    /**
     * Compared against scope / 10; 0 is replaced by 50 in the activity.
     */
    public int getRatedScope() {
        return ratedScope;
    }

    /**
     * Not validated, so 0 and negative values pass through as they are.
     */
    public void setRatedScope(int ratedScope) {
        this.ratedScope = ratedScope;
    }

    /**
     * Hundredths: 1234 is shown as 12.34.
     */
    public int getWeigh() {
        return weigh;
    }

    public void setWeigh(int weigh) {
        this.weigh = weigh;
    }

    public String getTwreId() {
        return twreId;
    }

    public void setTwreId(String twreId) {
        this.twreId = twreId;
    }

    public String getTwreTweqId() {
        return twreTweqId;
    }

    public void setTwreTweqId(String twreTweqId) {
        this.twreTweqId = twreTweqId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOtherAlarmCode() {
        return otherAlarmCode;
    }

    public void setOtherAlarmCode(String otherAlarmCode) {
        this.otherAlarmCode = otherAlarmCode;
    }

    public String getElectricRelayAlarmCode() {
        return electricRelayAlarmCode;
    }

    public void setElectricRelayAlarmCode(String electricRelayAlarmCode) {
        this.electricRelayAlarmCode = electricRelayAlarmCode;
    }

    public String getObstacleAlarmCode() {
        return obstacleAlarmCode;
    }

    public void setObstacleAlarmCode(String obstacleAlarmCode) {
        this.obstacleAlarmCode = obstacleAlarmCode;
    }

    public String getCollideAlarmCode() {
        return collideAlarmCode;
    }

    public void setCollideAlarmCode(String collideAlarmCode) {
        this.collideAlarmCode = collideAlarmCode;
    }

    /**
     * Tenths: 125 is shown as 12 and, with rated scope 50, drives the trolley to 12 / 50 * 100 =
     * 24 percent.
     */
    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getNoEntryAlarmCode() {
        return noEntryAlarmCode;
    }

    public void setNoEntryAlarmCode(String noEntryAlarmCode) {
        this.noEntryAlarmCode = noEntryAlarmCode;
    }

    /**
     * Shown as the device serial number text as it is, with no formatting.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTowerName() {
        return towerName;
    }

    public void setTowerName(String towerName) {
        this.towerName = towerName;
    }

    /**
     * Tenths: 57 is shown as "5.7".
     */
    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Tenths: 250 is shown as 25 and feeds the yellow-line percentage.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public String getOrgProject() {
        return orgProject;
    }

    public void setOrgProject(String orgProject) {
        this.orgProject = orgProject;
    }

    /**
     * Tenths with integer division: 1799 is shown as 179.
     */
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getAuditUpdateTime() {
        return auditUpdateTime;
    }

    public void setAuditUpdateTime(String auditUpdateTime) {
        this.auditUpdateTime = auditUpdateTime;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public String getOrgCompany() {
        return orgCompany;
    }

    public void setOrgCompany(String orgCompany) {
        this.orgCompany = orgCompany;
    }

    /**
     * Shown unscaled through String.valueOf.
     */
    public int getMomentOfForce() {
        return momentOfForce;
    }

    public void setMomentOfForce(int momentOfForce) {
        this.momentOfForce = momentOfForce;
    }

    public String getSpacingAlarmCode() {
        return spacingAlarmCode;
    }

    public void setSpacingAlarmCode(String spacingAlarmCode) {
        this.spacingAlarmCode = spacingAlarmCode;
    }

    public String getAuditCreator() {
        return auditCreator;
    }

    public void setAuditCreator(String auditCreator) {
        this.auditCreator = auditCreator;
    }

    public String getAuditUpdator() {
        return auditUpdator;
    }

    public void setAuditUpdator(String auditUpdator) {
        this.auditUpdator = auditUpdator;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAuditCreateTime() {
        return auditCreateTime;
    }

    public void setAuditCreateTime(String auditCreateTime) {
        this.auditCreateTime = auditCreateTime;
    }
}
