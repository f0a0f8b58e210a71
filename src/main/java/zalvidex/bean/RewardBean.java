package zalvidex.bean;

import java.util.List;

/**
 * The backend's answer to a task-reward or plan-status request: result 1 when granted / active,
 * with the plans it gives (redeem code 12 is the premium plan; endTime in seconds).
 */
public class RewardBean {

    public int result;
    public List<CallPlansEntity> callPlans;

    public int getResult() {
        return result;
    }

    public List<CallPlansEntity> getCallPlans() {
        return callPlans;
    }

    public static class CallPlansEntity {
        public int redeemCode;
        public long endTime;

        public int getRedeemCode() {
            return redeemCode;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
