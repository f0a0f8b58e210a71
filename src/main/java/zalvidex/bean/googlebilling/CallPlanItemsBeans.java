/*
 * Holds one plan's fields from a plan list as public fields with matching accessors. The
 * constructor sets stardPrice to an empty string, while the other String fields start as null.
 * getProductId is the only accessor that changes a value, so reading the productId field and
 * calling the getter give different results.
 */
package zalvidex.bean.googlebilling;

import app.vpn.core.annotation.Keep;

@Keep
public class CallPlanItemsBeans {

    public String groupId;
    public String productId;
    public String price;
    public String stardPrice;
    public String period;
    public String discount;
    public String adrType;
    public String periodUnit;
    public int isFreeTrial;
    public int freeDays;
    public String reviewPeriod;
    public String reviewPeriodUnit;

    /**
     * stardPrice is the only field given a starting value, so a caller reading it before any set
     * gets "" rather than null.
     */
    public CallPlanItemsBeans() {
        stardPrice = "";
    }
    
    public String getAdrType() {
        return adrType;
    }

    public String getDiscount() {
        return discount;
    }

    public int getFreeDays() {
        return freeDays;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsFreeTrial() {
        return isFreeTrial;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriodUnit() {
        return periodUnit;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Appends "_new" on every read, so a stored "abc" comes back as "abc_new" while the field
     * still holds "abc"; a null productId yields "null_new" through string concatenation.
     */
    public String getProductId() {
        return productId + "_new";
    }

    public String getReviewPeriod() {
        return reviewPeriod;
    }

    public String getReviewPeriodUnit() {
        return reviewPeriodUnit;
    }

    public String getStardPrice() {
        return stardPrice;
    }

    public void setAdrType(String adrType) {
        this.adrType = adrType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFreeDays(int freeDays) {
        this.freeDays = freeDays;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsFreeTrial(int isFreeTrial) {
        this.isFreeTrial = isFreeTrial;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPeriodUnit(String periodUnit) {
        this.periodUnit = periodUnit;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stores the id unchanged because the suffix is added only when reading; passing a
     * getProductId result back in here would produce "abc_new_new" on the next read.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReviewPeriod(String reviewPeriod) {
        this.reviewPeriod = reviewPeriod;
    }

    public void setReviewPeriodUnit(String reviewPeriodUnit) {
        this.reviewPeriodUnit = reviewPeriodUnit;
    }

    public void setStardPrice(String stardPrice) {
        this.stardPrice = stardPrice;
    }
}
