package zalvidex.bean;

/**
 * The motivational task quotas (app config "motivationalTask"): per task, the hours one use gives
 * and the uses allowed per day.
 */
public class MotivationalTaskBean {
    public TaskEntity incentiveVideo;
    public TaskEntity share;
    public TaskEntity lucky;

    public TaskEntity getIncentiveVideo() {
        return incentiveVideo;
    }

    public TaskEntity getShare() {
        return share;
    }

    public TaskEntity getLucky() {
        return lucky;
    }

    public static class TaskEntity {
        public int rewardValue;
        public int rewardTimes;

        public int getRewardValue() {
            return rewardValue;
        }

        public int getRewardTimes() {
            return rewardTimes;
        }
    }
}
