package cn.daltaro.zldkj.zldadlibrary.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "AdRuleConfigBean"
)
public class AdRuleConfigBean {
    @Id(autoincrement = true)
    public Long id; //主键
    public int adType; //广告类型
    public int showGdtMinNum = 0; //显示广点通最小次数
    public int showTTMinNum = 0; //显示头条最小次数
    public long unitTimeOfMinNum;//单位时间范围(毫秒)
    public int showGdtMaxNum = 0; //显示广点通最大次数
    public int showTTMaxNum = 0; //显示头条最大次数
    public long unitTimeOfMaxNum;//单位时间范围(毫秒)
    public int showGdtAdRate = 0; //显示广点通广告的权重概率
    public int showTTAdRate = 0; //显示头条广告的权重概率
    public int colseBtnCasualClickRate = 0; //关闭按钮无规律点击几率
    public int colseBtnLocation = 0; //关闭按钮位置
    public String adPlatformPriority; //广告平台优先级，以逗号隔开，例如gdt,tt
    public long updateTime; //规则更新时间
    @Generated(hash = 2058393138)
    public AdRuleConfigBean(Long id, int adType, int showGdtMinNum, int showTTMinNum, long unitTimeOfMinNum, int showGdtMaxNum, int showTTMaxNum,
                            long unitTimeOfMaxNum, int showGdtAdRate, int showTTAdRate, int colseBtnCasualClickRate, int colseBtnLocation, String adPlatformPriority, long updateTime) {
        this.id = id;
        this.adType = adType;
        this.showGdtMinNum = showGdtMinNum;
        this.showTTMinNum = showTTMinNum;
        this.unitTimeOfMinNum = unitTimeOfMinNum;
        this.showGdtMaxNum = showGdtMaxNum;
        this.showTTMaxNum = showTTMaxNum;
        this.unitTimeOfMaxNum = unitTimeOfMaxNum;
        this.showGdtAdRate = showGdtAdRate;
        this.showTTAdRate = showTTAdRate;
        this.colseBtnCasualClickRate = colseBtnCasualClickRate;
        this.colseBtnLocation = colseBtnLocation;
        this.adPlatformPriority = adPlatformPriority;
        this.updateTime = updateTime;
    }
    @Generated(hash = 1165623063)
    public AdRuleConfigBean() {
    }

    public String getAdPlatformPriority() {
        return adPlatformPriority;
    }

    public int getAdType() {
        return adType;
    }

    public int getColseBtnCasualClickRate() {
        return colseBtnCasualClickRate;
    }

    public int getColseBtnLocation() {
        return colseBtnLocation;
    }

    public Long getId() {
        return id;
    }

    public int getShowGdtAdRate() {
        return showGdtAdRate;
    }

    public int getShowGdtMaxNum() {
        return showGdtMaxNum;
    }

    public int getShowGdtMinNum() {
        return showGdtMinNum;
    }

    public int getShowTTAdRate() {
        return showTTAdRate;
    }

    public int getShowTTMaxNum() {
        return showTTMaxNum;
    }

    public int getShowTTMinNum() {
        return showTTMinNum;
    }

    public long getUnitTimeOfMaxNum() {
        return unitTimeOfMaxNum;
    }

    public long getUnitTimeOfMinNum() {
        return unitTimeOfMinNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdPlatformPriority(String adPlatformPriority) {
        this.adPlatformPriority = adPlatformPriority;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setColseBtnCasualClickRate(int colseBtnCasualClickRate) {
        this.colseBtnCasualClickRate = colseBtnCasualClickRate;
    }

    public void setColseBtnLocation(int colseBtnLocation) {
        this.colseBtnLocation = colseBtnLocation;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setShowGdtAdRate(int showGdtAdRate) {
        this.showGdtAdRate = showGdtAdRate;
    }

    public void setShowGdtMaxNum(int showGdtMaxNum) {
        this.showGdtMaxNum = showGdtMaxNum;
    }

    public void setShowGdtMinNum(int showGdtMinNum) {
        this.showGdtMinNum = showGdtMinNum;
    }

    public void setShowTTAdRate(int showTTAdRate) {
        this.showTTAdRate = showTTAdRate;
    }

    public void setShowTTMaxNum(int showTTMaxNum) {
        this.showTTMaxNum = showTTMaxNum;
    }

    public void setShowTTMinNum(int showTTMinNum) {
        this.showTTMinNum = showTTMinNum;
    }

    public void setUnitTimeOfMaxNum(long unitTimeOfMaxNum) {
        this.unitTimeOfMaxNum = unitTimeOfMaxNum;
    }

    public void setUnitTimeOfMinNum(long unitTimeOfMinNum) {
        this.unitTimeOfMinNum = unitTimeOfMinNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
