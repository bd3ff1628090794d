package cn.daltaro.zldkj.zldadlibrary.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "AdRecordBean"
)
public class AdRecordBean {
    @Id(autoincrement = true)
    public Long id; //主键
    public int adType; //广告类型
    public int gdtTotalNum; //广点通总次数累计
    public int ttTotalNum; //头条总次数累计
    public int gdtMinNumOfUnitTime;//广点通执行时间段的最低次数累计
    public int ttMinNumOfUnitTime;//头条执行时间段的最低次数累计
    public long firstShowTimeOfUnitTimeMinNum;//广点通（头条） 最低次数第一次显示时间
    public int gdtMaxNumOfUnitTime;//广点通执行时间段的最高次数累计
    public int ttMaxNumOfUnitTime;//头条执行时间段的最高次数累计
    public long firstShowTimeOfUnitTimeMaxNum;//广点通（头条） 最高次数第一次显示时间
    public int curExecuteTieredType;//当前执行的分级类型
    public long updateTime;//上次更新时间



    public int getAdType() {
        return adType;
    }

    public int getCurExecuteTieredType() {
        return curExecuteTieredType;
    }

    public long getFirstShowTimeOfUnitTimeMaxNum() {
        return firstShowTimeOfUnitTimeMaxNum;
    }

    public long getFirstShowTimeOfUnitTimeMinNum() {
        return firstShowTimeOfUnitTimeMinNum;
    }

    public int getGdtMaxNumOfUnitTime() {
        return gdtMaxNumOfUnitTime;
    }

    public int getGdtMinNumOfUnitTime() {
        return gdtMinNumOfUnitTime;
    }

    public int getGdtTotalNum() {
        return gdtTotalNum;
    }

    public Long getId() {
        return id;
    }

    public int getTtMaxNumOfUnitTime() {
        return ttMaxNumOfUnitTime;
    }

    public int getTtMinNumOfUnitTime() {
        return ttMinNumOfUnitTime;
    }

    public int getTtTotalNum() {
        return ttTotalNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurExecuteTieredType(int curExecuteTieredType) {
        this.curExecuteTieredType = curExecuteTieredType;
    }

    public void setFirstShowTimeOfUnitTimeMaxNum(long firstShowTimeOfUnitTimeMaxNum) {
        this.firstShowTimeOfUnitTimeMaxNum = firstShowTimeOfUnitTimeMaxNum;
    }

    public void setFirstShowTimeOfUnitTimeMinNum(long firstShowTimeOfUnitTimeMinNum) {
        this.firstShowTimeOfUnitTimeMinNum = firstShowTimeOfUnitTimeMinNum;
    }

    public void setGdtMaxNumOfUnitTime(int gdtMaxNumOfUnitTime) {
        this.gdtMaxNumOfUnitTime = gdtMaxNumOfUnitTime;
    }

    public void setGdtMinNumOfUnitTime(int gdtMinNumOfUnitTime) {
        this.gdtMinNumOfUnitTime = gdtMinNumOfUnitTime;
    }

    public void setGdtTotalNum(int gdtTotalNum) {
        this.gdtTotalNum = gdtTotalNum;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTtMaxNumOfUnitTime(int ttMaxNumOfUnitTime) {
        this.ttMaxNumOfUnitTime = ttMaxNumOfUnitTime;
    }

    public void setTtMinNumOfUnitTime(int ttMinNumOfUnitTime) {
        this.ttMinNumOfUnitTime = ttMinNumOfUnitTime;
    }

    public void setTtTotalNum(int ttTotalNum) {
        this.ttTotalNum = ttTotalNum;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Generated(hash = 1737357236)
    public AdRecordBean(Long id, int adType, int gdtTotalNum, int ttTotalNum,
                        int gdtMinNumOfUnitTime, int ttMinNumOfUnitTime, long firstShowTimeOfUnitTimeMinNum,
                        int gdtMaxNumOfUnitTime, int ttMaxNumOfUnitTime, long firstShowTimeOfUnitTimeMaxNum,
                        int curExecuteTieredType, long updateTime) {
        this.id = id;
        this.adType = adType;
        this.gdtTotalNum = gdtTotalNum;
        this.ttTotalNum = ttTotalNum;
        this.gdtMinNumOfUnitTime = gdtMinNumOfUnitTime;
        this.ttMinNumOfUnitTime = ttMinNumOfUnitTime;
        this.firstShowTimeOfUnitTimeMinNum = firstShowTimeOfUnitTimeMinNum;
        this.gdtMaxNumOfUnitTime = gdtMaxNumOfUnitTime;
        this.ttMaxNumOfUnitTime = ttMaxNumOfUnitTime;
        this.firstShowTimeOfUnitTimeMaxNum = firstShowTimeOfUnitTimeMaxNum;
        this.curExecuteTieredType = curExecuteTieredType;
        this.updateTime = updateTime;
    }

    @Generated(hash = 333260121)
    public AdRecordBean() {
    }


}
